/*
 * Socket event that carries only caller state and a tag, both set by setters.
 */
package app.network;

public class ReadyEvent extends SocketEvent {
    private Object state;
    private Object tag;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
}
