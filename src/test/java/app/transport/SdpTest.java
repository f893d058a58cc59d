/*
 * Parses a small SDP offer and checks the session fields, the one session-level attribute, and the
 * single audio section with its connection and rtpmap attributes. Further tests round-trip
 * attribute lines through SdpAttribute.parse and toString, read an SDES crypto key and a port that
 * carries a count, and map every MediaKind to a name and back.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** SDP (RFC 4566) parsing into descriptions and attributes, and attribute lines formatted back. */
public class SdpTest {

    /**
     * The session part holds one attribute, ice-ufrag, before the m= line; everything after m=
     * belongs to the audio section. Lines end in CRLF.
     */
    private static final String OFFER = "v=0\r\no=- 20518 0 IN IP4 203.0.113.1\r\ns=-\r\nt=0 0\r\na=ice-ufrag:F7gI\r\n"
            + "m=audio 54400 RTP/SAVPF 0 96\r\nc=IN IP4 203.0.113.1\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:96 opus/48000/2\r\n";

    @Test
    public void parsesSessionAndMediaSections() throws Exception {
        SdpDescription description = SdpDescription.parse(OFFER);
        assertEquals("0", description.getVersion());
        assertEquals(20518L, description.getOrigin().getSessionId());
        assertEquals("203.0.113.1", description.getOrigin().getAddress());
        // Only ice-ufrag counts here; the two rtpmap lines stay with the media section.
        assertEquals(1, description.getAttributes().length);

        assertEquals(1, description.getMedia().length);
        MediaSection audio = description.getMedia()[0];
        assertEquals("audio", audio.getMedia().getMediaType());
        assertEquals(54400, audio.getMedia().getPort());
        assertEquals("RTP/SAVPF", audio.getMedia().getTransportProtocol());
        assertEquals("IN IP4 203.0.113.1", audio.getConnection().toString());

        // Index 1 is the second rtpmap, for payload 96; its trailing /2 comes back as the encoding
        // parameters, a string.
        RtpMap opus = (RtpMap) audio.getAttributes()[1];
        assertEquals(96, opus.getPayloadType());
        assertEquals("opus", opus.getEncodingName());
        assertEquals(48000L, opus.getClockRate());
        assertEquals("2", opus.getEncodingParameters());
    }

    @Test
    public void attributeLinesFormatBackAsParsed() throws Exception {
        // x-custom has no dedicated type, yet its line must come back unchanged as well.
        for (String line : new String[] {"a=rtpmap:96 opus/48000/2", "a=ice-ufrag:F7gI", "a=fingerprint:sha-256 AB:CD", "a=x-custom:1"}) {
            assertEquals(line, SdpAttribute.parse(line).toString());
        }
        assertTrue(SdpAttribute.parse("a=rtpmap:0 PCMU/8000") instanceof RtpMap);
    }

    @Test
    public void cryptoParametersAndAPortCountAreReadFromTheirFields() throws Exception {
        // Thirty bytes are a 16-byte key followed by a 14-byte salt; filling them with 0 to 29
        // makes the split visible.
        byte[] keyAndSalt = new byte[30];
        for (int i = 0; i < keyAndSalt.length; i++) keyAndSalt[i] = (byte) i;
        MediaCrypto crypto = MediaCrypto.parse("1 AES_CM_128_HMAC_SHA1_80 inline:" + java.util.Base64.getEncoder().encodeToString(keyAndSalt));
        // getSuiteKey must give the first 16 bytes, 0 to 15.
        assertArrayEquals(java.util.Arrays.copyOf(keyAndSalt, 16), crypto.getSuiteKey());

        // In 54400/2 the /2 is a port count, so getPort returns only the base port.
        assertEquals(54400, MediaDescription.parse("m=audio 54400/2 RTP/SAVPF 0").getPort());
    }

    @Test
    public void everyMediaKindRoundTripsThroughItsName() {
        for (MediaKind kind : MediaKind.values()) {
            String name = MediaTypes.toName(kind);
            assertNotNull(name);
            assertEquals(kind, MediaTypes.fromName(name));
        }
    }
}
