package app.network;

/** A whole WebSocket message (text or binary), or the payload of a pong. */
public class MessageEvent {
    private final String text;
    private final byte[] bytes;

    public MessageEvent(String text, byte[] bytes) {
        this.text = text;
        this.bytes = bytes;
    }

    public String getText() {
        return text;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
