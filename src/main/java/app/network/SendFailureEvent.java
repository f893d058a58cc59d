package app.network;

/** A send that failed: SendCompleteEvent's members, the exception and whether the socket is done. */
public class SendFailureEvent extends SendCompleteEvent {
    private Exception exception;
    private boolean done;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public boolean isDone() { return done; }
    public void setDone(boolean value) { done = value; }
}
