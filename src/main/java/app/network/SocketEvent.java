package app.network;

/** Base of the socket event arguments. */
public class SocketEvent extends PropertyBag {
    private Object tag;

    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
}
