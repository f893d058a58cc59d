/*
 * Outgoing request to publish a payload on a channel, with optional success, failure and
 * completion callbacks. The payload is held either as raw bytes or as JSON text; setting one
 * clears the other, and each getter derives the missing form on demand and caches it. Unlike
 * ChannelMessage, the channel name is always validated, whatever the validation setting.
 */
package app.messaging;

import app.network.Callback2;
import app.network.Holder;
import app.network.JsonUtils;
import app.network.Sha1Codec;
import app.network.StringUtils;

public class ChannelMessageRequest extends MessageBase {
    /**
     * Validated channel name, written only through setChannel.
     */
    String channel;
    /**
     * Raw bytes and JSON text are two views of one payload; setters keep only one, and getters may
     * fill in the other.
     */
    byte[] payload;
    String json;
    private Callback2 onComplete;
    private Callback2 onFailure;
    private Callback2 onSuccess;

    public String getChannel() {
        return this.channel;
    }

    /**
     * When only JSON is held, it is unquoted and decoded with Sha1Codec.tryDecodeBase64, and the
     * bytes are cached in payload.
     */
    public byte[] getPayload() {
        byte[] bytes = this.payload;
        String jsonValue = this.json;
        if (bytes == null) {
            if (jsonValue == null) {
                bytes = null;
            } else {
                Holder holder = new Holder(bytes);
                boolean success = Sha1Codec.tryDecodeBase64(JsonUtils.unquote(jsonValue), holder);
                byte[] decoded = (byte[]) holder.getValue();
                // A failed decode stores null, so payload stays empty and each later call decodes
                // again.
                if (!success) {
                    decoded = null;
                }
                this.payload = decoded;
                bytes = decoded;
            }
        }
        return bytes;
    }

    /**
     * When only bytes are held, they are encoded and wrapped as a quoted JSON string, then cached.
     * After this call both fields are set until the next setter.
     */
    public String getJson() {
        String jsonValue = this.json;
        byte[] bytes = this.payload;
        if (jsonValue == null) {
            if (bytes == null) {
                jsonValue = null;
            } else {
                jsonValue = JsonUtils.writeQuotedString(Sha1Codec.encodeBase64(bytes));
                this.json = jsonValue;
            }
        }
        return jsonValue;
    }

    /**
     * Forces the lazy decode, so for JSON-only requests it returns false whenever the text fails
     * to decode.
     */
    public boolean hasPayload() {
        return getPayload() != null;
    }

    public Callback2 getOnSuccess() {
        return this.onSuccess;
    }

    public Callback2 getOnFailure() {
        return this.onFailure;
    }

    public Callback2 getOnComplete() {
        return this.onComplete;
    }

    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }

    public ChannelMessageRequest(String channelName, String json) throws Exception {
        this(channelName, json, (String) null);
    }

    public ChannelMessageRequest(String channelName, byte[] payload) throws Exception {
        this(channelName, payload, (String) null);
    }

    /**
     * The order matters: the channel is checked first, then the JSON, so either bad value throws
     * before the tag is written.
     */
    public ChannelMessageRequest(String channelName, String json, String tag) throws Exception {
        setChannel(channelName);
        setJson(json);
        setTag(tag);
    }

    public ChannelMessageRequest(String channelName, byte[] payload, String tag) throws Exception {
        setChannel(channelName);
        setPayload(payload);
        setTag(tag);
    }

    /**
     * Validation runs even for null and cannot be switched off; a failure throws with the
     * validator's reason text.
     */
    public void setChannel(String value) throws Exception {
        Holder holder = new Holder(null);
        boolean success = SpecUtils.isValidChannel(value, holder);
        String result = (String) holder.getValue();
        if (!success) {
            throw new Exception(StringUtils.format("Invalid channel. {0}", (Object) result));
        }
        this.channel = value;
    }

    /**
     * Clearing json first drops any cached encoding of the earlier payload.
     */
    public void setPayload(byte[] value) {
        this.json = null;
        this.payload = value;
    }

    /**
     * Null is accepted and clears both forms. Non-null text must pass JsonUtils.isValidJson,
     * otherwise nothing is changed.
     */
    public void setJson(String value) throws Exception {
        if (value != null && !JsonUtils.isValidJson(value)) {
            throw new Exception("The value is not valid JSON.");
        }
        this.json = value;
        this.payload = null;
    }

    public void setOnSuccess(Callback2 value) {
        this.onSuccess = value;
    }

    public void setOnFailure(Callback2 value) {
        this.onFailure = value;
    }

    public void setOnComplete(Callback2 value) {
        this.onComplete = value;
    }

    /**
     * Writes the tag as a quoted JSON string under fm.tag; unlike ChannelMessage, the dirty flag
     * is not touched.
     */
    public void setTag(String value) throws Exception {
        super.setExtensionValueJson("fm.tag", JsonUtils.writeQuotedString(value), false);
    }
}
