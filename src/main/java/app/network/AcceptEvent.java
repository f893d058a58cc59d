/*
 * Holds the accepted socket and the caller-supplied state and tag as untyped values on top of
 * SocketEvent, each in a plain get/set pair.
 */
package app.network;

public class AcceptEvent extends SocketEvent {
    private Object socket;
    private Object state;
    private Object tag;

    public Object getSocket() { return socket; }
    public void setSocket(Object value) { socket = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
}
