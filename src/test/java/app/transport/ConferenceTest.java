/*
 * Starts a local TurnServer on a free port, builds a Conference pointed at it with one opus audio
 * stream, and captures what createLink hands to the signal provider. The offer may arrive on
 * another thread, so the handler stores it in a one-slot array and counts down a latch that the
 * test awaits. The server is stopped in finally so that a failed assertion does not leave it
 * running.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A conference links to a peer: the link is created with the conference's server and its offer goes to the signal provider. */
public class ConferenceTest {

    @Test
    public void createLinkSendsAnOfferToThePeer() throws Exception {
        TurnServer server = new TurnServer(false);
        server.start("127.0.0.1", 0);
        try {
            final OfferAnswerRequest[] sent = new OfferAnswerRequest[1];
            final CountDownLatch offered = new CountDownLatch(1);
            Conference conference = new Conference("127.0.0.1", server.getPort(),
                    MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000)));
            // Only offer-answer requests are recorded; the other process overloads ignore their
            // messages.
            conference.setSignalProvider(new ProbeOperation("test") {
                @Override public void process(CandidateRequest message) { }
                @Override public void process(OfferAnswerRequest message) { sent[0] = message; offered.countDown(); }
                @Override public void process(TrioHolder holder) { }
                @Override public void process(ListenerSet3 holder) { }
            });

            conference.createLink("peer-1");

            assertTrue(offered.await(10, TimeUnit.SECONDS));
            assertEquals("peer-1", sent[0].getPeerId());
            assertTrue(sent[0].getOfferAnswer().isOffer());
            // The SDP must contain an ICE username fragment line.
            assertTrue(sent[0].getOfferAnswer().getSdpMessage().contains("a=ice-ufrag:"));
            assertEquals(1, conference.getLinks().length);
            // The new link is given the conference's server address in host:port form.
            assertArrayEquals(new String[] {"127.0.0.1:" + server.getPort()}, conference.getLinks()[0].getEarlyServers());
        } finally {
            server.stop();
        }
    }
}
