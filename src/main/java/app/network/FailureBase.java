package app.network;

/** A failed socket operation: its exception, the socket and the state the request carried. */
public class FailureBase extends SocketEvent {

    private Exception exception;
    private Payload2 socket;
    private Object timeout;

    public Exception getError() { return exception; }
    public void setException(Exception value) { exception = value; }
    public Payload2 getSocket() { return socket; }
    public void setSocket(Payload2 value) { socket = value; }
    public Object getTimeout() { return timeout; }
    public void setTimeout(Object value) { timeout = value; }
}
