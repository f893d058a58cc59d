package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.transport.OfferAnswer;
import app.transport.ValueHolder;

import org.junit.Test;

public class DataChannelOfferTest {

    @Test
    public void linkOfferGainsTheDataChannelsSsrcLabels() throws Exception {
        OfferAnswer offer = new OfferAnswer();
        offer.setIsOffer(true);
        offer.setTieBreaker("tie");
        offer.setSdpMessage("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=application 9 RTP/SAVPF 101\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:101 google-data/90000\r\n");
        ValueHolder event = ValueHolder.parse("{\"offerAnswer\":" + offer.toText() + "}");

        new DataChannelSession(new DataChannelInfo("chat")).handleOfferAnswer(event);

        assertTrue(event.getValue2().getSdpMessage(), event.getValue2().getSdpMessage().contains(" label:chat"));
    }

    @Test
    public void theDataChannelAckIsTypeTwo() {
        assertArrayEquals(new byte[] {2}, new DataChannelAck().toBytes());
        assertTrue(DcepMessage.parse(new byte[] {2}, 0) instanceof DataChannelAck);
    }
}
