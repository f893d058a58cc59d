/*
 * Round-trips Message through its JSON form and its binary frame form, checking that each field
 * survives, including channels, advice, subscription records, publishing client data and raw
 * bytes. It also checks how OptionsMessage splits server error text into a code and a message.
 */
package app.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.network.AttributeMap;
import app.network.Options;
import app.network.Uuid;
import org.junit.Test;

public class MessageCodecTest
{
    @Test
    public void messageSurvivesJsonRoundTrip() throws Exception
    {
        Uuid id = Uuid.random();
        Message message = new Message(ChannelUtils.SUBSCRIBE);
        message.setId("7");
        message.setClientId(new Options(id));
        message.setChannels(new String[] { "/a", "/b" });
        message.setTag("t1");
        message.setSuccessful(false);
        message.setError("403::Forbidden");
        message.setSubscriptionItems(new Property[] { new Property("k", "{\"x\":[1,2]}", true) });
        message.setSupportedConnectionTypes(new TransportType[] { TransportType.LongPolling });
        ChannelPath advice = new ChannelPath();
        advice.setOptions(new ObjectPropertyMap(ConnectMode.Handshake));
        advice.setClient(new AttributeMap(250));
        message.setAdvice(advice);

        // The message is wrapped in a one-element array for toJson, and fromJsonArray gives back
        // the array, whose first element is compared.
        Message copy = Message.fromJsonArray(Message.toJson(new Message[] { message }))[0];
        assertEquals(ChannelUtils.SUBSCRIBE, copy.getChannel());
        assertTrue(copy.isSubscribe());
        assertEquals("7", copy.getId());
        assertEquals(id, copy.getClientId().getValue());
        assertArrayEquals(new String[] { "/a", "/b" }, copy.getChannels());
        assertEquals("t1", copy.getTag());
        assertEquals("403::Forbidden", copy.getError());
        Property record = copy.getSubscriptionItem();
        assertEquals("k", record.getKey());
        assertEquals("{\"x\":[1,2]}", record.getValue());
        // The third Property argument, set to true, must come back as isEnabled.
        assertTrue(record.isEnabled());
        assertEquals(TransportType.LongPolling, copy.getSupportedConnectionTypes()[0]);
        assertEquals(ConnectMode.Handshake, copy.getAdvice().getOptions().getValues());
        assertEquals(250, copy.getAdvice().getClient().getValue());
    }

    @Test
    public void publicationDataAndClientRecordSurviveRoundTrip() throws Exception
    {
        Message message = new Message("/chat/room");
        // The data holds escaped quotes and a comma, so it must be kept as raw JSON and not
        // re-split or re-escaped.
        message.setDataJson("{\"text\":\"a, \\\"b\\\"\"}");
        java.util.HashMap records = new java.util.HashMap();
        records.put("name", new Property("name", "\"ann\""));
        Uuid id = Uuid.random();
        message.setPublishing(new PublishingClient(new Options(id), records));

        Message copy = Message.fromJson(message.toJson());
        assertTrue(copy.isPublish());
        assertEquals("{\"text\":\"a, \\\"b\\\"\"}", copy.getDataJson());
        assertEquals(id, copy.getPublishing().getOptions().getValue());
        assertEquals("\"ann\"", copy.getPublishing().getValue("name"));
    }

    @Test
    public void binaryMessagesSurviveTheFrameFormat() throws Exception
    {
        Message message = new Message("/bin");
        message.setDataBytes(new byte[] { 1, 2, 3, (byte) 0xFF });
        // Two messages are written as consecutive frames in one byte array.
        byte[] frames = Message.toBytes(new Message[] { message, message });

        Message[] copies = Message.parseArray(frames);
        assertEquals(2, copies.length);
        assertEquals("/bin", copies[1].getChannel());
        assertArrayEquals(new byte[] { 1, 2, 3, (byte) 0xFF }, copies[1].getDataBytes());
        // Dropping the last byte leaves the second frame incomplete, and parseArray then returns
        // no messages at all, not just the first one.
        byte[] cut = new byte[frames.length - 1];
        System.arraycopy(frames, 0, cut, 0, cut.length);
        assertEquals(0, Message.parseArray(cut).length);
    }

    @Test
    public void serverErrorTextGivesCodeAndMessage()
    {
        OptionsMessage failure = new OptionsMessage();
        // "401::Unknown client" splits at "::" into code 401 and the text after it; text without
        // "::" gives code -1 and the whole text as the message.
        failure.setException(new Exception("401::Unknown client"));
        assertEquals(401, failure.getErrorCode());
        assertEquals("Unknown client", failure.getErrorMessage());
        failure.setException(new Exception("timed out"));
        assertEquals(-1, failure.getErrorCode());
        assertEquals("timed out", failure.getErrorMessage());
    }
}
