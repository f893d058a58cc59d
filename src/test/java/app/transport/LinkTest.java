/*
 * Exercises Link's offer creation in four ways: directly through createOffer, under a port range
 * whose even ports are all taken, in early candidate mode against a local TurnServer, and through
 * the AIR extension's functions. Results arrive asynchronously, so each test captures them in
 * callbacks and waits on a CountDownLatch or polls status events. Every wait is bounded, so a hang
 * fails the test instead of blocking it. The last test checks that a CandidatePair still runs its
 * stop callback after a keep-alive pass has thrown.
 */
package app.transport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Callback2;
import app.network.Invocation;

/**
 * A peer link creates its offer: ICE credentials, DTLS fingerprint and the stream's formats; in
 * early candidate mode with the candidates gathered through the TURN server; through the AIR
 * functions.
 */
public class LinkTest {

    @Test
    public void createOfferRaisesTheOfferWithIceAndDtlsAttributes() throws Exception {
        // One-element arrays let the anonymous callback hand the raised offer back to the test
        // thread.
        final OfferAnswer[] offer = new OfferAnswer[1];
        final CountDownLatch raised = new CountDownLatch(1);
        Link link = new Link();
        link.addOnLinkOfferAnswer(new Callback2() {
            @Override
            public void invoke(Object event) {
                // The event is a ValueHolder whose second value is the OfferAnswer.
                offer[0] = ((ValueHolder) event).getValue2();
                raised.countDown();
            }
        });
        MediaStream audio = MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000));
        link.initialize(new String[0], new String[0], new String[0], new String[0], new MediaStream[] {audio}, null);
        link.createOffer(new SessionGroup());

        // The offer is raised through the callback, possibly on another thread, so the test waits
        // up to ten seconds for it.
        assertTrue(raised.await(10, TimeUnit.SECONDS));
        assertNotNull(offer[0]);
        assertTrue(offer[0].isOffer());
        String sdp = offer[0].getSdpMessage();
        // (?s) lets .* cross newlines, so each pattern finds its line anywhere in the SDP; every
        // line checked ends in \n alone.
        assertTrue(sdp, sdp.matches("(?s).*a=ice-ufrag:[0-9a-f]{8}\n.*"));
        assertTrue(sdp, sdp.matches("(?s).*a=ice-pwd:\\S{22,}\n.*"));
        // Thirty-two colon-separated uppercase hex pairs, the 32-byte length of a SHA-256 digest.
        assertTrue(sdp, sdp.matches("(?s).*a=fingerprint:sha-256 ([0-9A-F]{2}:){31}[0-9A-F]{2}\n.*"));
        // actpass lets the answerer choose the DTLS role.
        assertTrue(sdp, sdp.contains("a=setup:actpass\n"));
        assertTrue(sdp, sdp.contains("a=rtpmap:96 opus/48000"));
        assertTrue(link.isCreateDone());
    }

    @Test
    public void createOfferReturnsWhenEveryEvenPortOfTheRtpRangeIsInUse() throws Exception {
        // the range holds three even ports, and other sockets hold all three
        DatagramSocket[] held = new DatagramSocket[3];
        // Picks a random even base from 40000 to 59998 and binds base, base+2 and base+4; for
        // example, nextInt giving 1234 makes first 42468 and binds 42468, 42470 and 42472. Any
        // bind failure closes all of them and tries another base.
        int base = 0;
        Random random = new Random();
        while (base == 0) {
            int first = 40000 + 2 * random.nextInt(10000);
            try {
                for (int i = 0; i < held.length; i++) {
                    held[i] = new DatagramSocket(first + 2 * i);
                }
                base = first;
            } catch (SocketException e) {
                // Releases the sockets already bound before the retry, so a failed attempt leaves
                // none open.
                close(held);
            }
        }
        try {
            final Link link = new Link();
            // early mode gathers the host candidates while the offer is created
            link.setCandidateModeValue(PhaseMode.Early);
            link.setCandidateMode(Certificate.createDefault());
            // A minimum of base and a maximum of base+4 cover exactly the three held even ports.
            link.setRtpPortMin(base);
            link.setRtpPortMax(base + 4);
            MediaStream audio = MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000));
            link.initialize(new String[0], new String[0], new String[0], new String[0], new MediaStream[] {audio}, null);
            // createOffer runs on its own daemon thread, so a hang shows up as a live thread after
            // the join instead of blocking the test.
            Thread create = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        link.createOffer(new SessionGroup());
                    } catch (Exception e) {
                        // Wrapped because run cannot throw checked exceptions.
                        throw new RuntimeException(e);
                    }
                }
            });
            create.setDaemon(true);
            create.start();
            create.join(10000);
            // host gathering gives up on the range instead of trying its ports forever
            assertFalse(create.isAlive());
        } finally {
            // Released even when an assertion fails, so the ports are free again afterwards.
            close(held);
        }
    }

    /**
     * Closes and clears each bound entry; null entries come from an attempt that failed partway.
     */
    private static void close(DatagramSocket[] sockets) {
        for (int i = 0; i < sockets.length; i++) {
            if (sockets[i] != null) {
                sockets[i].close();
                sockets[i] = null;
            }
        }
    }

    @Test
    public void earlyModeGathersARelayCandidateThroughAllocateWithTheRelayCredentials() throws Exception {
        // Started on port 0 so the OS picks a free port, read back below through getPort.
        TurnServer server = new TurnServer(true);
        server.setUsername("test");
        server.setPassword("CONFERENCE_PASSWORD");
        server.start("127.0.0.1", 0);
        final CountDownLatch allocated = new CountDownLatch(1);
        // Counts down only for a successful allocation, seen at the AfterAllocate state.
        server.addOnEvent(new Callback2() {
            @Override
            public void invoke(Object event) {
                ProbeSession probe = (ProbeSession) event;
                if (probe.getState() == CheckEventType.AfterAllocate && probe.getAllocateArgs().isSuccess()) {
                    allocated.countDown();
                }
            }
        });
        try {
            final OfferAnswer[] offer = new OfferAnswer[1];
            final CountDownLatch raised = new CountDownLatch(1);
            Link link = new Link();
            // as ConferenceManager sets up its conference, in early candidate mode
            link.setCandidateModeValue(PhaseMode.Early);
            link.setCandidateMode(Certificate.createDefault());
            link.setRelayUsername("test");
            link.setRelayPassword("CONFERENCE_PASSWORD");
            link.setEarlyCandidatesTimeout(3000);
            link.addOnLinkOfferAnswer(new Callback2() {
                @Override
                public void invoke(Object event) {
                    offer[0] = ((ValueHolder) event).getValue2();
                    raised.countDown();
                }
            });
            MediaStream audio = MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000));
            final CountDownLatch initialized = new CountDownLatch(1);
            // The TURN server's address goes in the third list; the callback signals that
            // initialization has finished.
            link.initialize(new String[0], new String[0], new String[] {"127.0.0.1:" + server.getPort()}, new String[0],
                    new MediaStream[] {audio}, new Callback2() {
                        @Override
                        public void invoke(Object link) {
                            initialized.countDown();
                        }
                    });
            assertTrue(initialized.await(10, TimeUnit.SECONDS));
            link.createOffer(new SessionGroup());

            assertTrue(raised.await(30, TimeUnit.SECONDS));
            // The allocation should already have succeeded by the time the offer is raised, so
            // only a short wait is allowed.
            assertTrue(allocated.await(1, TimeUnit.SECONDS));
            // the relayed address is the server's, on the loopback, related to the host candidate
            String sdp = offer[0].getSdpMessage();
            assertTrue(sdp, sdp.matches("(?s).*\\na=candidate:\\S+ 1 udp \\d+ 127\\.0\\.0\\.1 \\d+ .* raddr .*"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void airCreateRaisesTheOfferMarkedAsAnOffer() throws Exception {
        // The extension is initialized before a context is created, and in finally the context is
        // disposed before the extension.
        AdobeLinkExtension extension = new AdobeLinkExtension();
        extension.initialize();
        FREContext context = extension.createContext("AdobeLink");
        try {
            String streams = MediaStream.describeStreams(new MediaStream[] {
                MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000)) });
            call(context, "setServerAddresses", FREArray.newArray(0));
            call(context, "setStreams", FREObject.newObject(streams));
            // The argument is the code of the status event to raise once initialization is done,
            // awaited on the next line.
            call(context, "initializeInternal", FREObject.newObject("initialized"));
            awaitEvent(context, "initialized");
            // A JSON options text, a boolean, and the codes for the success and error events.
            call(context, "createInternal", FREObject.newObject("{}"), FREObject.newObject(true),
                FREObject.newObject("offer"), FREObject.newObject("error"));
            // The event's level holds the offer as JSON, which must mark it as an offer.
            assertTrue(awaitEvent(context, "offer").contains("\"isOffer\":true"));
        } finally {
            context.dispose();
            extension.dispose();
        }
    }

    private static void call(FREContext context, String name, FREObject... args) {
        ((FREFunction) context.getFunctions().get(name)).call(context, args);
    }

    /** The level of the context's first status event with this code, waited for up to 10 s. */
    private static String awaitEvent(FREContext context, String code) throws InterruptedException {
        // Up to 500 rounds of 20 ms make the 10 s bound.
        for (int i = 0; i < 500; i++) {
            for (String[] event : context.getStatusEvents()) {
                // An error event fails the test at once, with its level as the message, instead of
                // waiting out the timeout.
                assertFalse(event[1], event[0].equals("error"));
                if (event[0].equals(code)) {
                    return event[1];
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + code + " event");
    }

    @Test
    public void stopCompletesAfterAKeepAlivePassThatThrew() throws Exception {
        // A local candidate without a channel cannot build its keep-alive request.
        CandidatePair pair = new CandidatePair(new CandidateSession("127.0.0.1", 5000, 1, "host", 1),
                new CandidateSession("127.0.0.1", 5001, 1, "host", 1));
        // start must succeed, and the sleep gives the keep-alive pass time to run and throw.
        assertTrue(pair.start());
        Thread.sleep(300);
        final CountDownLatch completed = new CountDownLatch(1);
        // The Invocation wraps the completion callback with null state; the test passes only if
        // stop still calls it within 3 s.
        pair.stop(new Invocation(new Callback2() {
            @Override
            public void invoke(Object state) {
                completed.countDown();
            }
        }, null));
        assertTrue(completed.await(3, TimeUnit.SECONDS));
    }
}
