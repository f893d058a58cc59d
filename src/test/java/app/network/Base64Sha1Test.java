/*
 * Checks the Base64 codec's padding, compares its output with the JDK encoder over all 256 byte
 * values, checks that malformed input is refused without changing a holder, and checks SHA-1
 * digests returned as Base64.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Base64Sha1Test {

    @Test
    public void base64EncodesAndDecodes() {
        assertEquals("", Base64.encode(new byte[0]));
        // One byte gives two characters plus "==", two bytes give three plus "=", and three bytes
        // give four with no padding; for example, byte 1 splits into 000000 and 010000, which
        // gives "AQ".
        assertEquals("AQ==", Base64.encode(new byte[] { 1 }));
        assertEquals("AQI=", Base64.encode(new byte[] { 1, 2 }));
        assertEquals("//79", Base64.encode(new byte[] { -1, -2, -3 }));
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        // The JDK encoder serves as the reference for every byte value.
        assertEquals(java.util.Base64.getEncoder().encodeToString(all), Sha1Codec.encodeBase64(all));
        assertArrayEquals(all, Sha1Codec.decodeBase64(Base64.encode(all)));
        assertArrayEquals(new byte[] { 1, 2 }, Base64.decode("AQI="));
    }

    @Test
    public void malformedBase64Refused() {
        // "AQI" is not a multiple of four characters long, and "A*I=" contains a character outside
        // the alphabet; both, like null, give null.
        assertNull(Sha1Codec.decodeBase64("AQI"));
        assertNull(Sha1Codec.decodeBase64("A*I="));
        assertNull(Sha1Codec.decodeBase64(null));
        Holder holder = new Holder("kept");
        // A failed tryDecode leaves the holder's previous value in place.
        assertFalse(Sha1Codec.tryDecodeBase64("not base64", holder));
        assertEquals("kept", holder.getValue());
        assertTrue(Sha1Codec.tryDecodeBase64("AQ==", holder));
        assertArrayEquals(new byte[] { 1 }, (byte[]) holder.getValue());
    }

    @Test
    public void sha1OfUtf8Text() {
        // The WebSocket handshake's accept key for the RFC 6455 example nonce.
        String key = "dGhlIHNhbXBsZSBub25jZQ==" + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
        assertEquals("s3pPLMBiTxaQ9kYGzzhZRbK+xOo=", Sha1Codec.encodeBase64(Sha1Codec.sha1(key)));
        // This is the digest of empty input, encoded as Base64.
        assertEquals("2jmj7l5rSw0yVb/vlWAYkK/YBwk=", Sha1Codec.encodeBase64(Sha1Codec.sha1("")));
    }
}
