package app.transport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.network.Callback2;

/** A peer link creates its offer: ICE credentials, DTLS fingerprint and the stream's formats. */
public class LinkTest {

    @Test
    public void createOfferRaisesTheOfferWithIceAndDtlsAttributes() throws Exception {
        final Setting[] offer = new Setting[1];
        final CountDownLatch raised = new CountDownLatch(1);
        Link link = new Link();
        link.addOnLinkOfferAnswer(new Callback2() {
            @Override
            public void invoke(Object event) {
                offer[0] = ((ValueHolder) event).getValue2();
                raised.countDown();
            }
        });
        MediaStream audio = MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000));
        link.initialize(new String[0], new String[0], new String[0], new String[0], new MediaStream[] {audio}, null);
        link.createOffer(new SessionGroup());

        assertTrue(raised.await(10, TimeUnit.SECONDS));
        assertNotNull(offer[0]);
        assertTrue(offer[0].isEnabled());
        String sdp = offer[0].getName();
        assertTrue(sdp, sdp.matches("(?s).*a=ice-ufrag:[0-9a-f]{8}\n.*"));
        assertTrue(sdp, sdp.matches("(?s).*a=ice-pwd:\\S{22,}\n.*"));
        assertTrue(sdp, sdp.matches("(?s).*a=fingerprint:sha-256 ([0-9A-F]{2}:){31}[0-9A-F]{2}\n.*"));
        assertTrue(sdp, sdp.contains("a=setup:actpass\n"));
        assertTrue(sdp, sdp.contains("a=rtpmap:96 opus/48000"));
        assertTrue(link.isCreateDone());
    }
}
