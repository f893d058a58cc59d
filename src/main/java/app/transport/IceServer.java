package app.transport;

import app.network.Callback2;
import app.network.StringUtils;
import app.network.SynchronizedMapHolder;

public class IceServer extends SynchronizedMapHolder {

    /**
     * The host.
     */
    private String host;

    /**
     * The port.
     */
    private int port;

    /**
     * The timeout. The default value is 5000.
     */
    private int timeout;

    private Callback2 localAddress;

    private Callback2 remoteAddress;

    /**
     * Initializes a new instance of the class.
     */
    public IceServer(String host, int port) {
        this.setHost(host);
        this.setPort(port);
        this.setTimeout(5 * 1000);
    }

    /**
     * Gets a value indicating whether or not the host is an IPv6 address.
     */
    public boolean isIpv6() {
        boolean ipv6 = false;

        String host = this.getHost();
        if (!StringUtils.isEmpty(host)) {
            IpVersion ipVersion = NetworkUtil.getFamily(host);

            if (ipVersion == null) {
                if (ipVersion == IpVersion.IPv6)
                    ipv6 = true;
            }
            else
            {
                ipv6 = ipVersion.equals(IpVersion.IPv6);
            }
        }

        return ipv6;
    }

    public Callback2 getLocalAddress() {
        return localAddress;
    }

    public Callback2 getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Gets the host.
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets the timeout. The default value is 5000.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setLocalAddress(Callback2 localAddress) {
        this.localAddress = localAddress;
    }

    public void setRemoteAddress(Callback2 remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    /**
     * Sets the host.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets the port.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets the timeout. The default value is 5000.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
