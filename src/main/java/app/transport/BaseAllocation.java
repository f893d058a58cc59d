package app.transport;

import java.util.HashMap;
import java.util.Map;

import app.network.Callback2;
import app.network.LinkTimeout;

/**
 * A TURN server allocation (RFC 5766): the client's address, its credentials, the lifetime, the
 * permitted peers and the bound channels. Subclasses hold the relayed socket: RelayAllocation a
 * UDP one, ListeningAllocation a TCP listener. When the lifetime runs out the allocation closes
 * and onExpire gets the client address.
 */
abstract class BaseAllocation
{
    /** Permissions last 300 seconds (RFC 5766 section 8). */
    static final int PERMISSION_LIFETIME = 300000;

    private final byte[] key;
    private final byte[] reservationToken;
    private final TransportAddress remoteAddress;
    private final String username;
    private final String realm;
    private final Callback2 onExpire;
    private final LinkTimeout expiryTimer;
    private final Map<String, Long> permissions = new HashMap<>();
    private final Map<Integer, TransportAddress> channels = new HashMap<>();
    private volatile boolean closed = false;

    BaseAllocation(byte[] key, byte[] reservationToken, TransportAddress remoteAddress, String username, String realm, int lifetime, Callback2 onExpire)
    {
        this.key = key;
        this.reservationToken = reservationToken;
        this.remoteAddress = remoteAddress;
        this.username = username;
        this.realm = realm;
        this.onExpire = onExpire;
        this.expiryTimer = new LinkTimeout(new ReadyRelay(this, this), null);
        refresh(lifetime);
    }

    public byte[] getKey() { return key; }
    public byte[] getReservationToken() { return reservationToken; }
    public TransportAddress getRemoteAddress() { return remoteAddress; }
    public String getUsername() { return username; }
    public String getRealm() { return realm; }
    public boolean isClosed() { return closed; }

    /** The relayed address; each subclass gives it under one of the two names. */
    public String getHost() { return getServerAddress(); }
    public int getPort() { return getServerPort(); }
    public String getServerAddress() { return getHost(); }
    public int getServerPort() { return getPort(); }
    public String getIp() { return getHost(); }

    public void start() { }

    public abstract void close();

    /** Restarts the lifetime in seconds; a lifetime of 0 deletes the allocation at once. */
    public void refresh(int lifetime)
    {
        if (lifetime <= 0)
        {
            expiryTimer.stop();
            handleRelayedEvent(null);
        }
        else
        {
            expiryTimer.start(lifetime * 1000);
        }
    }

    /** The lifetime timer fired (or a zero refresh): the allocation is closed and handed back. */
    void handleRelayedEvent(Object state)
    {
        synchronized (this)
        {
            if (closed)
                return;
            closed = true;
        }
        expiryTimer.stop();
        close();
        if (onExpire != null)
            onExpire.invoke(remoteAddress);
    }

    public synchronized void addPermission(String ipAddress)
    {
        permissions.put(ipAddress, System.currentTimeMillis() + PERMISSION_LIFETIME);
    }

    public synchronized boolean hasPermission(String ipAddress)
    {
        Long expires = permissions.get(ipAddress);
        return expires != null && expires > System.currentTimeMillis();
    }

    /** Binds the channel to the peer; false when either is already bound to another. */
    public synchronized boolean bindChannel(int channel, TransportAddress peer)
    {
        TransportAddress bound = channels.get(channel);
        Integer other = getChannel(peer);
        if ((bound != null && !bound.toString().equals(peer.toString())) || (other != null && other != channel))
            return false;
        channels.put(channel, peer);
        addPermission(peer.getIPAddress());
        return true;
    }

    public synchronized TransportAddress getChannelPeer(int channel)
    {
        return channels.get(channel);
    }

    public synchronized Integer getChannel(TransportAddress peer)
    {
        for (Map.Entry<Integer, TransportAddress> e : channels.entrySet())
        {
            if (e.getValue().toString().equals(peer.toString()))
                return e.getKey();
        }
        return null;
    }
}
