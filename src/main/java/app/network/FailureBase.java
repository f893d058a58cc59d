package app.network;

/** A failed socket operation: its exception, the socket and the state the request carried. */
public class FailureBase extends SocketEvent {

    private Exception exception;
    private UdpSocket socket;
    private Object timeout;

    public Exception getError() { return exception; }
    public void setException(Exception value) { exception = value; }
    public UdpSocket getSocket() { return socket; }
    public void setSocket(UdpSocket value) { socket = value; }
    public Object getTimeout() { return timeout; }
    public void setTimeout(Object value) { timeout = value; }
}
