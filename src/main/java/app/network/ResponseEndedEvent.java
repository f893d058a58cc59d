/*
 * Socket event holding the socket, an untyped response, a timeout object, payload bytes, a host
 * and port, caller state and a tag. Each field is set independently, and this code requires none
 * of them.
 */
package app.network;

public class ResponseEndedEvent extends SocketEvent {
    private UdpSocket socket;
    private Object response;
    private Object timeout;
    private Object state;
    /**
     * The array is kept as given, not copied.
     */
    private byte[] data;
    private String host;
    private int port;
    private Object tag;

    public UdpSocket getSocket() { return socket; }
    public void setSocket(UdpSocket value) { socket = value; }
    public Object getResponse() { return response; }
    public void setResponse(Object value) { response = value; }
    public Object getTimeout() { return timeout; }
    public void setTimeout(Object value) { timeout = value; }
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
