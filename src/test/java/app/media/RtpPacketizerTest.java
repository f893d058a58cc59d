/*
 * Tests the packetizers that split a frame into RTP packets and rebuild it on receipt, for VP8,
 * JPEG, Google data and audio. decode or packetize splits the frame on the sending side, and
 * encodeFrame on a new instance takes one packet per call, returning the whole frame once it is
 * complete and null before that. wire sets sequence numbers the way the sending link does, and the
 * VP8 test feeds packets out of order to show that sequence numbers, not arrival order, drive
 * reassembly.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.transport.RtpDatagram;

import java.util.Random;

import org.junit.Test;

public class RtpPacketizerTest
{
    private static byte[] frame(int length, int seed)
    {
        byte[] frame = new byte[length];
        new Random(seed).nextBytes(frame);
        return frame;
    }

    /** Numbers each packet as the sending link does. */
    private static RtpDatagram wire(RtpDatagram packet, int sequence)
    {
        packet.setSequence(sequence);
        return packet;
    }

    @Test
    public void vp8FrameSplitsAndReassembles() throws Exception
    {
        byte[] frame = frame(3000, 1);
        // Clearing bit 0 of the first byte, the VP8 frame tag, marks a key frame.
        frame[0] &= ~1;
        RtpDatagram[] packets = new Vp8Packetizer().decode(frame, 90000);
        // 3000 bytes split into three packets, with the marker only on the last.
        assertEquals(3, packets.length);
        assertTrue(packets[2].isMarker());
        assertFalse(packets[0].isMarker());

        Vp8Packetizer receiver = new Vp8Packetizer();
        // Arrival order 3, 1, 2: nothing comes back until the gap at 2 is filled, and then the
        // whole frame does.
        assertNull(receiver.encodeFrame(wire(packets[2], 3)));
        assertNull(receiver.encodeFrame(wire(packets[0], 1)));
        assertArrayEquals(frame, receiver.encodeFrame(wire(packets[1], 2)));
        // A complete key frame leaves the receiver not waiting for one.
        assertFalse(receiver.isAwaitingKeyframe());
    }

    @Test
    public void lostVp8PacketWaitsForTheNextKeyframe() throws Exception
    {
        Vp8Packetizer sender = new Vp8Packetizer();
        Vp8Packetizer receiver = new Vp8Packetizer();
        byte[] key = frame(2000, 4);
        key[0] &= ~1;
        RtpDatagram[] packets = sender.decode(key, 90000);
        // Only the first packet of the key frame arrives, numbered 1; the deltas start at 3, so 2
        // is lost.
        receiver.encodeFrame(wire(packets[0], 1));
        int sequence = 3;
        // Setting bit 0 makes each frame a delta frame. The loop runs for at most four frames and
        // stops as soon as the receiver starts waiting for a key frame. Each delta still decodes
        // to its own bytes, and the sleeps space the frames apart in time.
        for (int i = 0; i < 4 && !receiver.isAwaitingKeyframe(); i++)
        {
            Thread.sleep(2);
            byte[] delta = frame(500, 5 + i);
            delta[0] |= 1;
            assertArrayEquals(delta, receiver.encodeFrame(wire(sender.decode(delta, 90000)[0], sequence++)));
        }
        // After the loss the receiver waits for a key frame, and the next key frame clears that
        // state.
        assertTrue(receiver.isAwaitingKeyframe());
        Thread.sleep(2);
        byte[] next = frame(500, 20);
        next[0] &= ~1;
        receiver.encodeFrame(wire(sender.decode(next, 90000)[0], sequence));
        assertFalse(receiver.isAwaitingKeyframe());
    }

    @Test
    public void jpegFrameSplitsAndReassembles() throws Exception
    {
        byte[] frame = frame(5000, 2);
        RtpDatagram[] packets = new JpegPacketizer().decode(frame, 90000);
        assertTrue(packets.length > 1);
        JpegPacketizer receiver = new JpegPacketizer();
        byte[] result = null;
        for (int i = 0; i < packets.length; i++)
        {
            // Packets arrive in order numbered from 1; only the result of the last call is
            // checked.
            result = receiver.encodeFrame(wire(packets[i], i + 1));
        }
        assertArrayEquals(frame, result);
    }

    @Test
    public void googleDataFrameSplitsAndReassembles() throws Exception
    {
        byte[] frame = frame(3000, 6);
        RtpDatagram[] packets = new GoogleDataPacketizer().packetize(frame, 90000);
        // Like VP8, 3000 bytes become three packets, and only the third completes the frame.
        assertEquals(3, packets.length);
        GoogleDataPacketizer receiver = new GoogleDataPacketizer();
        assertNull(receiver.encodeFrame(wire(packets[0], 1)));
        assertNull(receiver.encodeFrame(wire(packets[1], 2)));
        assertArrayEquals(frame, receiver.encodeFrame(wire(packets[2], 3)));
    }

    @Test
    public void audioFrameIsOnePacket() throws Exception
    {
        byte[] payload = frame(160, 3);
        AudioPacketizer packetizer = new AudioPacketizer();
        // 160 bytes at 8000 Hz over 20 ms fit in one packet, and a separate instance returns that
        // payload unchanged.
        RtpDatagram[] packets = packetizer.packetize(payload, 8000, 20);
        assertEquals(1, packets.length);
        assertArrayEquals(payload, new AudioPacketizer().encodeFrame(wire(packets[0], 7)));
    }
}
