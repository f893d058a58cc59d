/*
 * Builds a signed STUN Binding request and checks its MESSAGE-INTEGRITY and FINGERPRINT against
 * values computed independently with HmacSHA1 and CRC32. It then checks that parse recovers the
 * attributes and rejects altered or truncated bytes. The XOR-MAPPED-ADDRESS bytes are pinned
 * exactly. A last test sends a Binding response through UdpMessageBroker to a plain DatagramSocket
 * and checks that it arrives as a bare STUN success response.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import app.network.UdpSocket;
import app.network.FunctionDelegate;

/** STUN message encode and parse (RFC 5389): MESSAGE-INTEGRITY, FINGERPRINT, XOR-MAPPED-ADDRESS; a response as the ICE sender sends it. */
public class StunMessageTest {

    /**
     * The order matters: the integrity covers the username and address before it, and the
     * fingerprint comes last, covering everything before it.
     */
    private static byte[] signedBindingRequest() throws Exception {
        BindingRequest request = new BindingRequest();
        request.addAttribute(new UsernameAttribute("alice:bob"));
        request.addAttribute(new XorMappedAddress("192.0.2.1", 32853, request.getTransactionId()));
        request.addAttribute(new MessageIntegrity(KeyCodec.encodeBytes("secret")));
        request.addAttribute(new FingerprintAttribute());
        return request.encode();
    }

    @Test
    public void integrityAndFingerprintAreTheRfcValuesAndParseBack() throws Exception {
        byte[] bytes = signedBindingRequest();
        // The length field in bytes 2-3 counts everything after the 20-byte header.
        assertEquals(bytes.length - 20, ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));

        // MESSAGE-INTEGRITY: HMAC-SHA1 over the message up to it, with the length counting it.
        int integrityAt = bytes.length - 8 - 24;
        byte[] signed = Arrays.copyOf(bytes, integrityAt);
        // The length is rewritten as if the message ended right after MESSAGE-INTEGRITY; with a
        // 16-byte padded USERNAME and a 12-byte XOR-MAPPED-ADDRESS, integrityAt is 48 and the
        // length 48 - 20 + 24 = 52.
        int length = integrityAt - 20 + 24;
        signed[2] = (byte) (length >> 8);
        signed[3] = (byte) length;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA1"));
        // The HMAC itself begins after the 4-byte attribute header.
        assertArrayEquals(mac.doFinal(signed), Arrays.copyOfRange(bytes, integrityAt + 4, integrityAt + 24));

        // FINGERPRINT: CRC-32 of everything before it, XOR 0x5354554E.
        CRC32 crc = new CRC32();
        // The CRC covers all but the 8-byte FINGERPRINT attribute, whose value is the last 4
        // bytes, big-endian.
        crc.update(bytes, 0, bytes.length - 8);
        // The top byte is widened to long before the 24-bit shift, so the value cannot sign-extend
        // into a negative number.
        long fingerprint = ((bytes[bytes.length - 4] & 0xFFL) << 24) | ((bytes[bytes.length - 3] & 0xFF) << 16)
                | ((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF);
        assertEquals(crc.getValue() ^ 0x5354554EL, fingerprint);

        StunMessage parsed = StunMessage.parse(bytes);
        assertTrue(parsed instanceof BindingRequest);
        assertEquals(MessageClass.Request, parsed.getMessageType());
        assertEquals("alice:bob", parsed.getUsernameAttribute().getValue());
        assertNotNull(parsed.getFingerprintAttribute());
        assertTrue(parsed.getMessageIntegrityAttribute().verify(KeyCodec.encodeBytes("secret")));
        assertFalse(parsed.getMessageIntegrityAttribute().verify(KeyCodec.encodeBytes("other")));
    }

    @Test
    public void alteredMessagesFailTheirChecks() throws Exception {
        byte[] fingerprintBroken = signedBindingRequest();
        fingerprintBroken[fingerprintBroken.length - 1] ^= 1;
        // A broken fingerprint still parses, but no fingerprint attribute comes back.
        assertNull(StunMessage.parse(fingerprintBroken).getFingerprintAttribute());

        byte[] usernameBroken = signedBindingRequest();
        // Byte 24 is the first USERNAME character, after the 20-byte header and the 4-byte
        // attribute header, so the integrity no longer verifies.
        usernameBroken[24] ^= 1;
        assertFalse(StunMessage.parse(usernameBroken).getMessageIntegrityAttribute().verify(KeyCodec.encodeBytes("secret")));

        // Cutting to 40 bytes ends the message inside its attributes, and parse returns null.
        byte[] truncated = Arrays.copyOf(signedBindingRequest(), 40);
        assertNull(StunMessage.parse(truncated));
    }

    @Test
    public void xorMappedAddressIsMaskedWithTheMagicCookie() throws Exception {
        BindingRequest request = new BindingRequest();
        request.addAttribute(new XorMappedAddress("192.0.2.1", 32853, request.getTransactionId()));
        byte[] bytes = request.encode();
        // type 0x0020, length 8, reserved, family 1, port ^ 0x2112, address ^ 0x2112A442
        assertArrayEquals(new byte[] {0x00, 0x20, 0x00, 0x08, 0x00, 0x01, (byte) 0xA1, 0x47, (byte) 0xE1, 0x12, (byte) 0xA6, 0x43},
                Arrays.copyOfRange(bytes, 20, 32));

        XorMappedAddress parsed = StunMessage.parse(bytes).getXorMappedAddress();
        assertEquals("192.0.2.1", parsed.getAddress());
        assertEquals(32853, parsed.getPort());
    }

    @Test
    public void aResponseWithoutARelayGoesOutAsItselfNotInAnIndication() throws Exception {
        // Bound on the loopback at port 0, so the OS picks a free port.
        UdpSocket socket = new UdpSocket(false);
        socket.bind("127.0.0.1", 0, null);
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        try {
            peer.setSoTimeout(5000);
            // Built with null where a relay would go, so the response must go straight to the
            // peer.
            UdpMessageBroker broker = new UdpMessageBroker(socket, null, ProtocolType.Rtp);
            // This function returns true for any argument.
            broker.setTertiaryEndpoint(new FunctionDelegate() {
                @Override
                public Object apply(Object arg) {
                    return true;
                }
            });
            byte[] transactionId = new BindingRequest().getTransactionId();
            // The transaction ID comes from a fresh request, so the receiver can check that it
            // arrives unchanged.
            broker.sendResponse(new TurnResponseMessage(new BindingResponse(transactionId, true), new TransportAddress("127.0.0.1", peer.getLocalPort())));

            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
            peer.receive(packet);
            // Only the received length is parsed, not the whole 1500-byte buffer.
            StunMessage received = StunMessage.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
            // A plain success response must arrive, not an indication, carrying the original
            // transaction ID.
            assertEquals(MessageClass.SuccessResponse, received.getMessageType());
            assertArrayEquals(transactionId, received.getTransactionId());
        } finally {
            peer.close();
            socket.close();
        }
    }
}
