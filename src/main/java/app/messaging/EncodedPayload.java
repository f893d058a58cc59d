package app.messaging;

import app.network.Holder;
import app.network.JsonUtils;
import app.network.Sha1Codec;

/**
 * Holds one payload as quoted Base64 text, as raw bytes, or both. Each form is derived from the
 * other on first request and then cached.
 */
public abstract class EncodedPayload extends Resource {
    TransportType mode = TransportType.LongPolling;
    String text;
    byte[] bytes;

    private int retryCount;

    //{region Status}
    public TransportType getMode() {
        return mode;
    }
    //{endregion}

    //{region Accessors: content}
    // Lazily decodes the binary content from the quoted Base64 text.
    public byte[] getBytes() {
        if (bytes == null) {
            String m = text;

            if (m != null) {
                Holder holder = new Holder(bytes);
                // The decoder works on the unquoted text, so the text must be a JSON-quoted Base64
                // string.
                boolean decoded = Sha1Codec.tryDecodeBase64(JsonUtils.unquote(m), holder);
                bytes = (byte[]) holder.getValue();

                // Drop whatever the holder produced on failure. Because bytes stays null, the next
                // call tries to decode again.
                if (!decoded) {
                    bytes = null;
                }
            } else {
                bytes = null;
            }
        }

        return bytes;
    }

    // Lazily encodes the binary content as quoted Base64 text.
    public String getText() {
        byte[] n = bytes;
        String m = text;

        // The encoded text is cached, so later changes to the bytes array are not reflected. With
        // neither form set, the result is null.
        if (m == null) {
            if(n != null) {
                text = JsonUtils.writeQuotedString(Sha1Codec.encodeBase64(n));
                m = text;
            } else {
                m = null;
            }
        }

        return m;
    }

    public boolean hasContent() {
        // This triggers the lazy decode, so text that fails to decode counts as no content.
        return getBytes() != null;
    }
    //{endregion}

    //{region Accessors: retry count}
    public int getRetryCount() {
        return retryCount;
    }
    //{endregion}

    //{region Accessors: tagging}
    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValue("fm.tag"));
    }
    //{endregion}

    //{region Mutators}
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    //{endregion}

    //{region Constructor}
    public EncodedPayload(String stringContent, byte[] bindataContent, TransportType mode, int retryCount){
        this.text = stringContent;
        this.bytes = bindataContent;
        this.mode = mode;
        setRetryCount(retryCount);
    }
    //{endregion}
}
