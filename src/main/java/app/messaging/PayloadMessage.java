/*
 * Outgoing notify request carrying a payload, with optional success, failure and completion
 * callbacks. The notify type and tag are stored in the fm.notify and fm.tag extensions. The
 * payload is held either as raw bytes or as JSON text: each setter clears the other form, and each
 * getter rebuilds its own form from the other when needed and caches it.
 */
package app.messaging;

import app.network.Callback2;
import app.network.Holder;
import app.network.JsonUtils;
import app.network.Options;
import app.network.Sha1Codec;
import app.network.Uuid;

public class PayloadMessage extends MessageBase {
    /**
     * Two views of one payload; the setters keep only one, and the getters may fill in the other.
     */
    byte[] payload;
    String json;
    private Callback2 onComplete;
    private Callback2 onFailure;
    private Callback2 onSuccess;

    public PayloadMessage(Uuid notifyType, String json) throws Exception {
        this(notifyType, json, (String) null);
    }

    public PayloadMessage(Uuid notifyType, byte[] payload) throws Exception {
        this(notifyType, payload, (String) null);
    }

    /**
     * Steps run in this order, so an invalid JSON string throws after the notify type is set and
     * before the tag is written.
     */
    public PayloadMessage(Uuid notifyType, String json, String tag) throws Exception {
        setNotifyType(notifyType);
        setJson(json);
        setTag(tag);
    }

    public PayloadMessage(Uuid notifyType, byte[] payload, String tag) throws Exception {
        setNotifyType(notifyType);
        setPayload(payload);
        setTag(tag);
    }

    /**
     * When fm.notify holds no value, Uuid.EMPTY is returned instead of null.
     */
    public Uuid getNotifyType() {
        Options option = JsonUtils.parseBoxedEnum(super.getExtensionValueJson("fm.notify"));
        if (option.hasValue()) {
            return option.getValue();
        }
        return Uuid.EMPTY;
    }

    /**
     * Without cached bytes, the JSON is unquoted and decoded by Sha1Codec.tryDecodeBase64, and the
     * result is stored in payload.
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
                // A failed decode stores null, so the decode is attempted again on every later
                // call.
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
     * Without cached JSON, the bytes are encoded into a quoted JSON string and kept, so both
     * fields are filled until the next setter.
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
     * Forces the lazy decode; JSON text that cannot be decoded gives false.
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

    /**
     * Unlike Notification, these extension setters do not mark the message dirty.
     */
    public void setNotifyType(Uuid value) throws Exception {
        super.setExtensionValueJson("fm.notify", JsonUtils.writeBoxedEnum(new Options(value)), false);
    }

    /**
     * Dropping json first keeps a stale encoding of the earlier payload from being returned.
     */
    public void setPayload(byte[] value) {
        this.json = null;
        this.payload = value;
    }

    /**
     * Null clears both forms. Any other text must pass JsonUtils.isValidJson, or the method throws
     * and leaves the state unchanged.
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

    public void setTag(String value) throws Exception {
        super.setExtensionValueJson("fm.tag", JsonUtils.writeQuotedString(value), false);
    }
}
