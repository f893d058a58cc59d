package app.network;

/** A socket operation that ended because its socket was closed. */
public class ClosedEvent extends SocketEvent {

    private UdpSocket socket;
    private Object state;

    public UdpSocket getSocket() { return socket; }
    public void setSocket(UdpSocket value) { socket = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
}
