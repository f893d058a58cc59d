/*
 * Socket event holding a byte array with a count, a host and port, a remote address and remote
 * port, the socket and a timeout object, all filled by setters.
 */
package app.network;

public class MessageReceivedEvent extends SocketEvent {
    private byte[] data;
    private int count;
    private int remotePort;
    private String host;
    private int port;
    private Object timeout;
    private UdpSocket socket;
    /**
     * Set independently of host; only getRemoteAddress returns it.
     */
    private String remoteAddress;

    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
    public int getCount() { return count; }
    public void setCount(int value) { count = value; }
    public int getRemotePort() { return remotePort; }
    public void setRemotePort(int value) { remotePort = value; }
    public String getHost() { return host; }
    public void setHost(String value) { host = value; }
    public int getPort() { return port; }
    public void setPort(int value) { port = value; }
    public Object getTimeout() { return timeout; }
    public void setTimeout(Object value) { timeout = value; }
    public UdpSocket getSocket() { return socket; }
    public void setSocket(UdpSocket value) { socket = value; }
    public String getRemoteAddress() { return remoteAddress; }
    public void setRemoteAddress(String value) { remoteAddress = value; }
    /**
     * Reads the host field, giving the same value as getHost rather than remoteAddress.
     */
    public String getRemoteHost() { return host; }
}
