/*
 * Socket event for a failed receive, carrying the exception, a done flag, caller state, a tag and
 * the sender.
 */
package app.network;

public class ReceiveFailureEvent extends SocketEvent {
    private Exception exception;
    /**
     * Stays false until setDone(true) is called; nothing here sets it.
     */
    private boolean done;
    private Object state;
    private Object tag;
    private Object sender;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public boolean isDone() { return done; }
    public void setDone(boolean value) { done = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Object getSender() { return sender; }
    public void setSender(Object value) { sender = value; }
}
