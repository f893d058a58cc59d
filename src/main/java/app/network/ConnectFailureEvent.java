package app.network;

public class ConnectFailureEvent {
    private Exception exception;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
}
