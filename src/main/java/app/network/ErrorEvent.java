package app.network;

/** Raised when a WebSocket cannot be opened or fails while open. */
public class ErrorEvent {
    private final Exception exception;

    public ErrorEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
