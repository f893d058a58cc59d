/*
 * Socket event for a failed request. It carries the request object, an exception, a separate
 * error, a timeout object and the socket. It also holds the payload, host, port, state and tag of
 * the request. All fields are plain values set by setters.
 */
package app.network;

public class RequestFailedEvent extends SocketEvent {
    private Object request;
    private Exception exception;
    /**
     * Kept apart from exception: only setError writes it and only getError reads it.
     */
    private Exception error;
    private Object timeout;
    private UdpSocket socket;
    private Object state;
    private byte[] data;
    private String host;
    private int port;
    private Object tag;

    public Object getRequest() { return request; }
    public void setRequest(Object value) { request = value; }
    /**
     * getCause and getException both return the exception field.
     */
    public Exception getCause() { return exception; }
    public Exception getException() { return exception; }
    public void setException(Exception value) { exception = value; }
    public Exception getError() { return error; }
    public void setError(Exception value) { error = value; }
    public Object getTimeout() { return timeout; }
    public void setTimeout(Object value) { timeout = value; }
    public UdpSocket getSocket() { return socket; }
    public void setSocket(UdpSocket value) { socket = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
    public String getHost() { return host; }
    public void setHost(String value) { host = value; }
    public int getPort() { return port; }
    public void setPort(int value) { port = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
}
