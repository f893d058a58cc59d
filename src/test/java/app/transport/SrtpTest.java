/*
 * Checks SRTP at two levels: SaltedCipher keystreams against the RFC 3711 vectors, then
 * SrtpContext protect and unprotect for RTP and RTCP between a sender and a receiver built with
 * mirrored keys. @Before gives each test fresh contexts, so no state carries from one test into
 * the next. Tampered or forged packets must come back null while later genuine packets still
 * decrypt. A NullStrong stream must keep authenticating as the 16-bit sequence wraps.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import app.network.ByteArrays2;

/** SRTP (RFC 3711): the key derivation and AES counter mode test vectors, and protect/unprotect. */
public class SrtpTest {

    private static byte[] hex(String s) {
        return ByteArrays2.decodeHex(s);
    }

    /** Two ends of one SRTP session: each protects with its own keys and unprotects with the other's. */
    private SrtpContext sender, receiver;

    /**
     * The receiver gets the sender's two key pairs swapped, so whatever one side protects with its
     * own keys, the other unprotects with its peer's keys.
     */
    @Before
    public void makeBothEnds() throws Exception {
        byte[] keyA = hex("000102030405060708090A0B0C0D0E0F"), saltA = hex("101112131415161718191A1B1C1D");
        byte[] keyB = hex("202122232425262728292A2B2C2D2E2F"), saltB = hex("303132333435363738393A3B3C3D");
        sender = new SrtpContext(ProtocolType.Rtp, SrtpProfile.Default, keyA, saltA, keyB, saltB);
        receiver = new SrtpContext(ProtocolType.Rtp, SrtpProfile.Default, keyB, saltB, keyA, saltA);
    }

    @Test
    public void keyDerivationMatchesRfc3711AppendixB3() throws Exception {
        // The first keystream argument is the derivation label: 0 for the cipher key, 1 for the
        // auth key, 2 for the salt, cut to 16, 20 and 14 bytes.
        SaltedCipher master = new SaltedCipher(hex("E1F97A0D3E018BE0D64FA32C06DE4139"), hex("0EC675AD498AFEEBB6960B3AABE6"));
        assertArrayEquals(hex("C68F6A88ABBDE30D49907B1B13300BA6"), master.keystream((byte) 0x00, 16));
        assertArrayEquals(hex("CEE518CD1F5209C74600F8D3EB46D8F445A83CD5"), master.keystream((byte) 0x01, 20));
        assertArrayEquals(hex("30B2A1B3BB5D65E6AEDD841258F6"), master.keystream((byte) 0x02, 14));
    }

    @Test
    public void counterModeKeystreamMatchesRfc3711AppendixB2() throws Exception {
        SaltedCipher session = new SaltedCipher(hex("2B7E151628AED2A6ABF7158809CF4F3C"), hex("F0F1F2F3F4F5F6F7F8F9FAFBFCFD"));
        // Encrypting 48 zero bytes returns the keystream itself, three 16-byte counter blocks.
        assertArrayEquals(hex("E03EAD0935C95E80E166B16DD92B4EB4D23513162B02D0F72A43A2FE4A5F97AB41E95B3BB0A2E8DD477901E4FCA894C0"),
                session.encrypt(new byte[48], 0, 0));
    }

    @Test
    public void protectThenUnprotectGivesThePacketBackAndRejectsTampering() throws Exception {
        RtpDatagram packet = new RtpDatagram("hello media".getBytes("UTF-8"));
        packet.setPayloadType((byte) 96);
        packet.setSequence(1000);
        packet.setSsrc(0x11223344L);
        byte[] plain = packet.toBytes();

        byte[] protectedBytes = sender.encryptRtp(packet);
        // Ten bytes are appended as the authentication tag, and the 12-byte RTP header stays in
        // the clear.
        assertEquals(plain.length + 10, protectedBytes.length);
        assertArrayEquals(Arrays.copyOf(plain, 12), Arrays.copyOf(protectedBytes, 12));
        // The payload must differ, which shows it was encrypted.
        assertFalse(Arrays.equals(plain, Arrays.copyOf(protectedBytes, plain.length)));

        // A copy is passed, so protectedBytes stays intact for the tampering check whatever
        // decryptRtp does to its input.
        RtpDatagram unprotected = receiver.decryptRtp(protectedBytes.clone());
        assertEquals("hello media", new String(unprotected.getBody(), "UTF-8"));
        assertEquals(1000, unprotected.getSequence());

        byte[] tampered = protectedBytes.clone();
        // Byte 14 lies in the encrypted payload past the 12-byte header, so authentication fails
        // and null comes back.
        tampered[14] ^= 1;
        assertNull(receiver.decryptRtp(tampered));
    }

    @Test
    public void aForgedPacketWithAFarOffSequenceLeavesTheStreamInStep() throws Exception {
        RtpDatagram packet = new RtpDatagram("first".getBytes("UTF-8"));
        packet.setPayloadType((byte) 96);
        packet.setSequence(40000);
        assertEquals("first", new String(receiver.decryptRtp(sender.encryptRtp(packet)).getBody(), "UTF-8"));

        RtpDatagram forged = new RtpDatagram("forged".getBytes("UTF-8"));
        forged.setPayloadType((byte) 96);
        forged.setSequence(1000);
        byte[] forgedBytes = forged.toBytes();
        // The forged packet is plain RTP with ten zero bytes as its tag and a sequence 39000
        // behind the last one, so it must fail authentication.
        assertNull(receiver.decryptRtp(Arrays.copyOf(forgedBytes, forgedBytes.length + 10)));

        packet.setBody("second".getBytes("UTF-8"));
        packet.setSequence(40001);
        // Sequence 40001 still decrypts, so the rejected forgery did not move the receiver's
        // sequence tracking.
        assertEquals("second", new String(receiver.decryptRtp(sender.encryptRtp(packet)).getBody(), "UTF-8"));
    }

    @Test
    public void aNullCipherStreamStaysSignedInStepAcrossTheSequenceRollover() throws Exception {
        byte[] key = hex("000102030405060708090A0B0C0D0E0F"), salt = hex("101112131415161718191A1B1C1D");
        // Both ends use one key and salt for both directions, so each end mirrors the other.
        SrtpContext nullSender = new SrtpContext(ProtocolType.Rtp, SrtpProfile.NullStrong, key, salt, key, salt);
        SrtpContext nullReceiver = new SrtpContext(ProtocolType.Rtp, SrtpProfile.NullStrong, key, salt, key, salt);
        RtpDatagram packet = new RtpDatagram("media".getBytes("UTF-8"));
        packet.setPayloadType((byte) 96);
        // The step from 65535 to 0 wraps the 16-bit sequence, and the receiver must infer the
        // rollover for 0 and 1 to authenticate them.
        for (int sequence : new int[] {65534, 65535, 0, 1}) {
            packet.setSequence(sequence);
            assertEquals("media", new String(nullReceiver.decryptRtp(nullSender.encryptRtp(packet)).getBody(), "UTF-8"));
        }
    }

    @Test
    public void protectedPictureLossIndicationArrivesWithItsSsrcs() throws Exception {
        PictureLossIndication pli = new PictureLossIndication();
        pli.setSenderSsrc(0x11223344L);
        pli.setMediaSsrc(0x55667788L);
        // Protected as a compound of one packet and returned as an array, whose element 0 is the
        // PLI.
        RtcpPacket[] received = receiver.decryptRtcp(sender.encryptRtcp(new RtcpPacket[] {pli}));

        PictureLossIndication back = (PictureLossIndication) received[0];
        assertEquals(0x11223344L, back.getSenderSsrc());
        assertEquals(0x55667788L, back.getMediaSsrc());
    }
}
