/*
 * Describes a failed connect: the exception, whether it failed by timing out, and the state and
 * tag objects. Each is a plain property that is set and read back unchanged.
 */
package app.network;

public class ConnectFailureEvent extends SocketEvent {
    private boolean timedOut;
    private Exception exception;
    private Object state;
    private Object tag;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public boolean isTimedOut() { return timedOut; }
    public void setTimedOut(boolean value) { timedOut = value; }
}
