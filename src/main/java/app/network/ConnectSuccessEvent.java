/*
 * Reports a successful connect, holding the connected socket (typed as Object) plus the state and
 * tag objects, each a plain property.
 */
package app.network;

public class ConnectSuccessEvent extends SocketEvent {
    private Object socket;
    private Object state;
    private Object tag;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Object getSocket() { return socket; }
    public void setSocket(Object value) { socket = value; }
}
