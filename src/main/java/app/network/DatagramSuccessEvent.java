/*
 * Describes a datagram operation that succeeded: its data bytes, the remote host and port, and the
 * state and tag objects. Every field is a plain property with a getter and a setter.
 */
package app.network;

public class DatagramSuccessEvent extends SocketEvent {
    private Object state;
    private byte[] data;
    private String host;
    private int port;
    private Object tag;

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
