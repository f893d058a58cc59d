package app.network;

public class StatusEvent {
    private Exception exception;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
}
