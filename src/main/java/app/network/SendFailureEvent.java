package app.network;

public class SendFailureEvent {
    private Exception exception;
    private boolean done;

    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public boolean isDone() { return done; }
    public void setDone(boolean value) { done = value; }
}
