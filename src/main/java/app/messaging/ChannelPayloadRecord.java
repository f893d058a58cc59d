/*
 * Resource that exposes a channel, a tag and a payload held as bytes or JSON text. Each payload
 * getter derives its form from the other when its own field is null, and caches the result. The
 * package-visible fields are filled in by other code in this package.
 */
package app.messaging;

import app.network.Holder;
import app.network.JsonUtils;
import app.network.Sha1Codec;

public class ChannelPayloadRecord extends Resource {
    String channel;
    byte[] payload;
    String json;

    /**
     * Read-only from outside the package; the channel field is set directly within the package.
     */
    public String getChannel() {
        return this.channel;
    }

    /**
     * Decodes the unquoted JSON via Sha1Codec.tryDecodeBase64 when no bytes are cached, and keeps
     * the result in payload.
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
                // A failed decode leaves payload null, so each later call attempts the decode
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
     * Encodes cached bytes into a quoted JSON string on first need, and stores it so that later
     * calls return the same string.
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
     * Triggers the lazy decode; JSON that does not decode reports false.
     */
    public boolean hasPayload() {
        return getPayload() != null;
    }

    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }
}
