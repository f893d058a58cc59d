package app.network;

/** Raised when the WebSocket opening handshake has been accepted; holds the response head. */
public class HandshakeEvent {
    private final String response;

    public HandshakeEvent(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
