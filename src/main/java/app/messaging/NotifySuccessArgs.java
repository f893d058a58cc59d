/*
 * Success result for a notify send, exposing the notify type, the tag and the payload. The payload
 * is held as bytes or JSON text, and each getter derives the missing form from the other and
 * caches it in its field.
 */
package app.messaging;

import app.network.Holder;
import app.network.JsonUtils;
import app.network.Sha1Codec;
import app.network.Uuid;
import app.network.Options;

public class NotifySuccessArgs extends Resource {
    byte[] payload;
    String json;

    /**
     * Returns Uuid.EMPTY when the fm.notify extension has no value.
     */
    public Uuid getNotifyType() {
        Options option = JsonUtils.parseBoxedEnum(super.getExtensionValueJson("fm.notify"));
        if (option.hasValue()) {
            return option.getValue();
        }
        return Uuid.EMPTY;
    }

    /**
     * Decodes the unquoted JSON with Sha1Codec.tryDecodeBase64 when bytes are missing, and caches
     * the result.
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
                // On failure null is cached, so payload stays null, and the next call tries again.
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
     * Encodes the bytes as a quoted JSON string when no JSON is cached, and keeps it so that
     * repeat calls return the same string.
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
     * True only when bytes are present or decode successfully from the JSON text.
     */
    public boolean hasPayload() {
        return getPayload() != null;
    }

    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }
}
