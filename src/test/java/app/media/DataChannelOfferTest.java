/*
 * Tests the data-channel session and its helper types. An offer sent through the session's
 * offer/answer handler must come back with the channel's label in its SDP. The acknowledgement
 * message must serialize to a single type byte and parse back from it. Closing a reliable channel
 * handler must leave the link's SCTP receive listeners as they were before it opened, and a
 * link-down event must stop the remote data capture registered for that link and remove it from
 * the registry.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;
import app.transport.AbstractLink;
import app.transport.Link;
import app.transport.OfferAnswer;
import app.transport.StreamOffsetEvent;
import app.transport.ValueHolder;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class DataChannelOfferTest {

    @Test
    public void linkOfferGainsTheDataChannelsSsrcLabels() throws Exception {
        OfferAnswer offer = new OfferAnswer();
        offer.setIsOffer(true);
        offer.setTieBreaker("tie");
        // The SDP has one application m-line with a google-data rtpmap, which gives the session a
        // data section to add its label line to.
        offer.setSdpMessage("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=application 9 RTP/SAVPF 101\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:101 google-data/90000\r\n");
        // The offer is nested as the offerAnswer member of a JSON object and parsed back, so the
        // handler gets the event shape it reads; getValue2 later returns the offer as the handler
        // left it.
        ValueHolder event = ValueHolder.parse("{\"offerAnswer\":" + offer.toText() + "}");

        new DataChannelSession(new DataChannelInfo("chat")).handleOfferAnswer(event);

        // The whole SDP is the assertion message, so a failure shows the text that lacked the
        // label.
        assertTrue(event.getValue2().getSdpMessage(), event.getValue2().getSdpMessage().contains(" label:chat"));
    }

    @Test
    public void theDataChannelAckIsTypeTwo() {
        assertArrayEquals(new byte[] {2}, new DataChannelAck().toBytes());
        // The second argument is the offset in the array where the message starts.
        assertTrue(DcepMessage.parse(new byte[] {2}, 0) instanceof DataChannelAck);
    }

    @Test
    public void closingTheChannelsTakesTheirFrameListenerOffTheLink() throws Exception {
        Link link = new Link();
        Callback2 other = new Callback2();
        link.addOnLinkReceiveSctp(other);
        // Even with no channels, opening the handler adds a frame listener to the link, and
        // closing it must remove exactly that one.
        ReliableChannelHandler handler = new ReliableChannelHandler(true, null, 0, link, new ReliableChannel[0]);
        handler.open();
        handler.close();
        // The listener chain is a private field of AbstractLink, so reflection reads it; only the
        // listener added before open may remain.
        Field listeners = AbstractLink.class.getDeclaredField("onReceiveSctp");
        listeners.setAccessible(true);
        assertEquals(Arrays.asList(other), ((Callback2) listeners.get(link)).getDelegates());
    }

    @Test
    public void linkDownStopsTheRemoteDataCaptureThatLinkUpActivated() throws Exception {
        Link link = new Link();
        RemoteDataChannel capture = new RemoteDataChannel(link, 0, new AudioCodec[0], null);
        capture.activate();
        MediaStreams.setRemoteDataChannelCapture(link, capture);
        StreamOffsetEvent down = new StreamOffsetEvent();
        // handle(link) binds the event to the link, and the session uses that link to find the
        // registered capture.
        down.handle(link);

        new DataChannelSession(new DataChannelInfo("chat")).handleLinkDown(down);

        // The capture is no longer active but still counts as started, and the registry entry for
        // the link is cleared.
        assertFalse(capture.isActive());
        assertTrue(capture.isStarted());
        assertEquals(null, MediaStreams.getRemoteDataChannelCapture(link));
    }
}
