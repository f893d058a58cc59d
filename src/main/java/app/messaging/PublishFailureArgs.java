package app.messaging;

import app.network.Holder;
import app.network.JsonUtils;
import app.network.Sha1Codec;

/**
Represents a server message.
*/
public class PublishFailureArgs extends ServerException {

    String channel;

    byte[] payload;

    String json;

    /**
    The channel of the message.
    */
    public String getChannel() {
        return channel;
    }

    /**
    The binary representation of the message, decoded from the JSON payload and cached when needed.
    */
    public byte[] getPayload() {
        // Decodes the JSON form lazily and caches the bytes. A failed decode returns null and is
        // retried on the next call.
        byte[] payloadArray1 = payload;
        String base64String = json;

        if (payloadArray1 == null) {
            if (base64String != null) {

                Holder outputArray = new Holder(payloadArray1);

                // The JSON is expected to be a quoted base64 string. For example, "\"AQID\""
                // decodes to {1,2,3}.
                boolean result = Sha1Codec.tryDecodeBase64(
                        JsonUtils.unquote(base64String), outputArray);
                payloadArray1 = (byte[]) outputArray.getValue();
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
    The JSON representation of the message, encoded from the binary payload and cached when needed.
    */
    public String getJson() {
        String jsonText1 = json;
        byte[] payloadArray2 = payload;

        if (jsonText1 == null) {
            if (payloadArray2 != null) {

                // Encodes the bytes as a quoted base64 string and caches it. For example, {1,2,3}
                // gives "\"AQID\"".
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
    Indicates whether the message has payload set.
    */
    public boolean hasPayload() {
        return getPayload() != null;
    }

    /**
    The tag of the message.
    */
    public String getTag() {
        // Null when no tag is set. There is no empty-string fallback.
        return JsonUtils.unquote(super.getAttribute("fm.tag"));
    }
}
