package app.network;

public class ConnectFailureArgs {
    private Object state;
    private boolean timedOut;
    private Exception exception;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public boolean isTimedOut() { return timedOut; }
    public void setTimedOut(boolean value) { timedOut = value; }
    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
}
