package app.network;

public class ResponseEndedEvent {
    private Object socket;
    private Object response;
    private int timeout;

    public Object getSocket() { return socket; }
    public void setSocket(Object value) { socket = value; }
    public Object getResponse() { return response; }
    public void setResponse(Object value) { response = value; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { timeout = value; }
}
