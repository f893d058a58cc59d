package app.network;

public class RequestFailedEvent {
    private Object request;
    private Exception cause;
    private Exception exception;
    private Exception error;
    private int timeout;
    private Object socket;

    public Object getRequest() { return request; }
    public void setRequest(Object value) { request = value; }
    public Exception getCause() { return cause; }
    public void setCause(Exception value) { cause = value; }
    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public Exception getError() { return error; }
    public void setError(Exception value) { error = value; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { timeout = value; }
    public Object getSocket() { return socket; }
    public void setSocket(Object value) { socket = value; }
}
