package app.network;

/** A socket operation that ended because its socket was closed. */
public class ClosedEvent extends SocketEvent {

    private Payload2 socket;
    private Object state;

    public Payload2 getSocket() { return socket; }
    public void setSocket(Payload2 value) { socket = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
}
