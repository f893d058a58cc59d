package app.messaging;

import app.network.Callback2;
import app.network.Holder;
import app.network.JsonUtils;
import app.network.Sha1Codec;
import app.network.StringUtils;

/**
A message for a channel, holding its payload as binary data or as JSON, with an optional tag.
*/
public class ChannelMessage2 extends MessageBase {

    // Holds the actual value of the message channel.
    String channel;

    // Holds the actual value of the binary payload.
    byte[] payload;

    // Holds the actual value of the JSON payload.
    String json;

    public Callback2 getSuccessHandler() {
        return successHandler;
    }

    private Callback2 successHandler;

    public Callback2 getDeliveredHandler() {
        return deliveredHandler;
    }

    private Callback2 deliveredHandler;

    public Callback2 getErrorHandler() {
        return errorHandler;
    }

    private Callback2 errorHandler;

    /**
    The optional tag of the message.
    */
    public String getTag() {
        // There is no empty-string fallback here, unlike OptionedMessage.getTag, so this can
        // return null.
        return JsonUtils.unquote(super.getAttribute("fm.tag"));
    }

    /**
    @param channel The message channel.
    @param payload The binary payload.

    */
    public ChannelMessage2(String channel, byte[] payload) throws Exception {
        this(channel, payload, null);
    }

    /**
    @param channel The message channel.
    @param json The JSON payload.

    */
    public ChannelMessage2(String channel, String json) throws Exception {
        this(channel, json, null);
    }

    /**
    @param channel The message channel.
    @param payload The binary payload.
    @param tag Optional message tag.

    */
    public ChannelMessage2(String channel, byte[] payload, String tag)
            throws Exception {
        // The channel is validated first, so an invalid channel throws before the payload or tag
        // is stored.
        setChannel(channel);
        setPayload(payload);
        setTag(tag);
    }

    /**
    @param channel The message channel.
    @param json The JSON payload.
    @param tag Optional message tag.

    */
    public ChannelMessage2(String channel, String json, String tag)
            throws Exception {
        // The channel is validated first, then the JSON. Either one can throw before the tag is
        // stored.
        setChannel(channel);
        setJson(json);
        setTag(tag);

    }

    /**
    The message channel name.
    */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String value) throws Exception {
        Holder normalized = new Holder(null);

        // Throws when SpecUtils rejects the channel. The text put in the holder becomes part of
        // the exception message.
        boolean valid = SpecUtils.normalizeChannel(value, normalized);
        String message = (String) normalized.getValue();
        if (!valid) {
            throw new Exception(StringUtils.format("Invalid channel. {0}",
                    (Object) message));

        }

        channel = value;

    }

    /**
    The binary representation of the message, decoded from the JSON payload and cached when needed.
    */
    public byte[] getPayload() {
        // Binary and JSON are two forms of one payload. A setter sets one form and clears the
        // other, and the missing form is derived lazily and cached.
        byte[] payloadArray1 = payload;
        String base64String = json;

        if (payloadArray1 == null) {
            if (base64String != null) {

                Holder outputArray = new Holder(payloadArray1);

                boolean result = Sha1Codec.tryDecodeBase64(
                        JsonUtils.unquote(base64String), outputArray);
                payloadArray1 = (byte[]) outputArray.getValue();
                // When the JSON is not a quoted base64 string, null is returned and cached. The
                // JSON is kept, so each later call tries decoding again.
                if (!result) {
                    payloadArray1 = null;
                }

                payload = payloadArray1;

            }
            else {

                payloadArray1 = null;
            }

        }

        return payloadArray1;
    }

    /**
    Sets the binary payload and clears the JSON payload.
    */
    public void setPayload(byte[] value) {
        // Clearing the JSON keeps the two forms from disagreeing. A later getJson re-encodes from
        // this value.
        json = null;
        payload = value;
    }

    /**
    The JSON representation of the message, encoded from the binary payload and cached when needed.
    */
    public String getJson() {
        String jsonText1 = json;
        byte[] payloadArray2 = payload;

        if (jsonText1 == null) {
            if (payloadArray2 != null) {

                // The JSON form is a quoted base64 string. For example, bytes {1,2,3} give
                // "\"AQID\"".
                jsonText1 = JsonUtils.writeQuotedString(Sha1Codec.encodeBase64(
                        payloadArray2));
                json = jsonText1;

            }
            else {

                jsonText1 = null;
            }

        }

        return jsonText1;
    }

    /**
    Sets the JSON payload and clears the binary payload.
    */
    public void setJson(String value) throws Exception {
        // Null is accepted and leaves both forms empty. A non-null value must be valid JSON or
        // nothing is changed.
        if (value != null && !(JsonUtils.isValidJson(value))) {
            throw new Exception("The value is not valid JSON.");
        }

        json = value;
        payload = null;
    }

    /**
    Indicates whether the message has payload set.
    */
    public boolean hasPayload() {
        // This triggers decoding, so a JSON payload that does not decode as base64 can report
        // false.
        return getPayload() != null;
    }

    public void setSuccessHandler(Callback2 value) {
        successHandler = value;
    }

    public void setDeliveredHandler(Callback2 value) {
        deliveredHandler = value;
    }

    public void setErrorHandler(Callback2 value) {
        errorHandler = value;
    }

    /**
    Sets the optional tag of the message.
    */
    public void setTag(String value) throws Exception {
        // The tag is stored as a quoted JSON string under "fm.tag", and getTag unquotes it.
        super.setAttribute("fm.tag", JsonUtils.writeQuotedString(value), false);
    }


}
