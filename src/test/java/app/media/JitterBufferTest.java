/*
 * Tests the jitter buffer that orders RTP packets by sequence number and releases them once they
 * fall outside its delay window. Each test packet has a one-byte payload and a timestamp of
 * sequence × 160, which is 20 ms at the 8000 Hz clock.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.transport.RtpDatagram;

import org.junit.Test;

public class JitterBufferTest
{
    private static RtpDatagram packet(int sequence)
    {
        RtpDatagram packet = new RtpDatagram(new byte[] { (byte) sequence });
        packet.setSequence(sequence);
        packet.setTimestamp(sequence * 160L);
        return packet;
    }

    @Test
    public void releasesInSequenceOrderAndRefusesLatePackets()
    {
        JitterBuffer buffer = new JitterBuffer("audio", 8000, 40, 100);
        // 20 ms a packet: three packets span 40 ms, which the buffer holds.
        for (int sequence : new int[] { 3, 1, 2 })
        {
            assertTrue(buffer.offer(packet(sequence)));
        }
        // Packets 1 to 3 span 40 ms, inside the window, so nothing is released yet.
        assertEquals(0, buffer.drainExpired().length);

        assertTrue(buffer.offer(packet(5)));
        assertTrue(buffer.offer(packet(4)));
        // With 4 and 5 the span grows to 80 ms, and the two oldest, 1 and 2, come out in sequence
        // order.
        RtpDatagram[] released = buffer.drainExpired();
        assertEquals(2, released.length);
        assertEquals(1, released[0].getSequence());
        assertEquals(2, released[1].getSequence());

        // Sequence 1 was already released, so offering it again is refused.
        assertFalse(buffer.offer(packet(1)));
        assertEquals(50, buffer.getMinDelay());
    }

    @Test
    public void ordersAcrossTheSequenceWrap()
    {
        JitterBuffer buffer = new JitterBuffer("video", 8000, 0, 100);
        RtpDatagram last = packet(65535);
        RtpDatagram first = packet(65534);
        RtpDatagram wrapped = packet(0);
        // A timestamp of 65536 × 160 keeps the wrapped packet later in time even though its
        // sequence number is smaller.
        wrapped.setTimestamp(65536 * 160L);
        buffer.offer(wrapped);
        buffer.offer(last);
        buffer.offer(first);
        // Offered in the order 0, 65535, 65534, the released packets still start with 65534 then
        // 65535.
        RtpDatagram[] released = buffer.drainExpired();
        assertEquals(65534, released[0].getSequence());
        assertEquals(65535, released[1].getSequence());
    }
}
