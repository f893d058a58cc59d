/*
 * Tests forward error correction for RTP video carried as RED with ULPFEC. send builds one
 * five-packet frame, puts each packet on the wire as a RED block and feeds it to the encoder,
 * which adds repair packets whenever it has one pending. The receiver tests drop chosen wire
 * packets and collect what FecReceiver delivers through its callback. With one repair packet on
 * the wire, one loss is rebuilt and two are not.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;
import app.transport.RawPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class FecTest
{
    /**
     * 116 is the RED payload type for both media and repair packets, and 117 marks the repair
     * blocks inside RED.
     */
    private static final int RED = 116;
    private static final int ULPFEC = 117;

    /** One video frame of five RTP packets (payload type 96) and the RED stream that carries it. */
    private static List<byte[]> send(List<byte[]> media)
    {
        FecEncoder encoder = new FecEncoder(new FecPolicy());
        FecWindow window = new FecWindow();
        // A protection window of count 1 in random placement mode; with five packets this setup
        // puts one repair on the wire.
        window.setCount(1);
        window.setMode(PlacementMode.Random);
        encoder.encode(window, 0);
        // Fixed seed, so packet lengths and contents are the same on every run.
        Random random = new Random(5);
        List<byte[]> wire = new ArrayList<byte[]>();
        int sequence = 100;
        for (int i = 0; i < 5; i++)
        {
            // 12-byte RTP header plus 20 to 59 payload bytes.
            byte[] packet = new byte[12 + 20 + random.nextInt(40)];
            random.nextBytes(packet);
            // 0x80 is RTP version 2 with no padding, extension or CSRCs.
            packet[0] = (byte) 0x80;
            // Payload type 96, with the marker bit set only on the fifth packet, the end of the
            // frame.
            packet[1] = (byte) (96 | (i == 4 ? 0x80 : 0));
            // Bytes 8 to 11 are the SSRC, the same for every packet.
            Arrays.fill(packet, 8, 12, (byte) 7);
            // Media and repair packets take numbers from one counter starting at 100, so a repair
            // takes the next number after the media packet it followed.
            Ulpfec.writeShort(sequence++, packet, 2);
            media.add(packet);
            // Each media packet goes on the wire as a RED block before the encoder sees it, so a
            // repair can only follow the media it protects.
            FecPacket red = encoder.encodeBlock(packet, packet.length - 12, 12, RED);
            wire.add(Arrays.copyOf(red.getData(), red.getLength()));
            assertTrue(encoder.addPacket(packet, packet.length - 12, 12));
            while (encoder.hasPending())
            {
                FecPacket repair = encoder.popRepair(RED, ULPFEC, sequence++, 12);
                wire.add(Arrays.copyOf(repair.getData(), repair.getLength()));
            }
        }
        return wire;
    }

    @Test
    public void repairPacketRecoversOneLostPacket()
    {
        List<byte[]> media = new ArrayList<byte[]>();
        List<byte[]> wire = send(media);
        // Five media packets plus one repair.
        assertEquals(6, wire.size());
        final List<byte[]> received = new ArrayList<byte[]>();
        FecReceiver receiver = new FecReceiver(new Callback2()
        {
            @Override
            public void invoke(Object packet)
            {
                received.add(((RawPacket) packet).getData());
            }
        });
        for (int i = 0; i < wire.size(); i++)
        {
            // Drops wire packet 2, the media packet numbered 102.
            if (i == 2)
            {
                continue;
            }
            byte[] packet = wire.get(i);
            assertTrue(receiver.addRedPacket(RED, Ulpfec.readShort(packet, 2), packet, packet.length, ULPFEC));
            assertTrue(receiver.processFec());
        }
        assertEquals(5, received.size());
        // The rebuilt packet arrives last, after the four received media packets, and matches the
        // original byte for byte, header included.
        assertArrayEquals(media.get(2), received.get(4));
        for (int i = 0; i < 4; i++)
        {
            assertArrayEquals(media.get(i < 2 ? i : i + 1), received.get(i));
        }
    }

    @Test
    public void aFrameLongerThanTheGroupKeepsGettingRepairs()
    {
        FecEncoder encoder = new FecEncoder(new FecPolicy());
        FecWindow window = new FecWindow();
        window.setCount(1);
        window.setMode(PlacementMode.Random);
        encoder.encode(window, 0);
        // Forty packets with the marker only on the last: repairs must still be pending, so a
        // frame longer than one protection group keeps getting protected.
        for (int i = 0; i < 40; i++)
        {
            byte[] packet = new byte[32];
            packet[0] = (byte) 0x80;
            packet[1] = (byte) (96 | (i == 39 ? 0x80 : 0));
            Ulpfec.writeShort(100 + i, packet, 2);
            assertTrue(encoder.addPacket(packet, 20, 12));
        }
        assertTrue(encoder.hasPending());
    }

    @Test
    public void twoLossesInAGroupAreNotRecovered()
    {
        List<byte[]> wire = send(new ArrayList<byte[]>());
        final List<byte[]> received = new ArrayList<byte[]>();
        FecReceiver receiver = new FecReceiver(new Callback2()
        {
            @Override
            public void invoke(Object packet)
            {
                received.add(((RawPacket) packet).getData());
            }
        });
        for (int i = 0; i < wire.size(); i++)
        {
            // Drops media 101 and 103; one repair cannot rebuild two packets, so only the three
            // received media packets come through.
            if (i == 1 || i == 3)
            {
                continue;
            }
            byte[] packet = wire.get(i);
            receiver.addRedPacket(RED, Ulpfec.readShort(packet, 2), packet, packet.length, ULPFEC);
            receiver.processFec();
        }
        assertEquals(3, received.size());
    }
}
