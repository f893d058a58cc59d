/*
 * Socket.acceptAsync fills one of these with the state, tag and exception for its failure
 * callback.
 */
package app.network;

public class StatusEvent extends SocketEvent {
    private Exception exception;
    private Object state;
    /**
     * getTag and setTag in this class use this field, not the tag held by SocketEvent.
     */
    private Object tag;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
}
