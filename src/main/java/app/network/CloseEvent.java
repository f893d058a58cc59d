package app.network;

/** Raised when the server closes the WebSocket; code is the close status, or -1 if none was sent. */
public class CloseEvent {
    private final int code;

    public CloseEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
