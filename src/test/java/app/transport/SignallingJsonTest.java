/*
 * Round-trips the two signalling JSON messages: an ICE candidate with its media index, whose exact
 * text is pinned, and an offer wrapped in OfferMessage. The offer's SDP holds quotes, a backslash
 * and CRLFs, all of which must survive JSON escaping unchanged.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The signalling JSON exchanged with the application: candidates and offers/answers. */
public class SignallingJsonTest {

    @Test
    public void candidateRoundTripsWithItsMediaIndex() {
        IceCandidate candidate = new IceCandidate();
        candidate.setLine("candidate:0 1 UDP 2113667327 203.0.113.1 54400 typ host");
        // The attributes hold the media index; setting it makes hasValue true again after parsing.
        candidate.getAttributes().setValue(1);

        String text = candidate.format();
        // format adds the a= prefix to the line and writes the index as a JSON number.
        assertEquals("{\"sdpCandidateAttribute\":\"a=candidate:0 1 UDP 2113667327 203.0.113.1 54400 typ host\",\"sdpMediaIndex\":1}", text);

        IceCandidate parsed = IceCandidate.parse(text);
        assertEquals(candidate.getLine(), parsed.getLine());
        assertTrue(parsed.getAttributes().hasValue());
        assertEquals(1, parsed.getAttributes().getValue());
    }

    @Test
    public void offerRoundTripsWithEscapedDescription() throws Exception {
        OfferAnswer offer = new OfferAnswer();
        offer.setIsOffer(true);
        // Quotes, a backslash and CRLF all need escaping in JSON.
        offer.setSdpMessage("v=0\r\ns=\"quoted\" \\ name\r\n");
        offer.setTieBreaker("4f1c");

        OfferMessage parsed = OfferMessage.parse(new OfferMessage(offer).toText());
        assertTrue(parsed.getDescription().isOffer());
        assertEquals(offer.getSdpMessage(), parsed.getDescription().getSdpMessage());
        assertEquals("4f1c", parsed.getDescription().getTieBreaker());
    }
}
