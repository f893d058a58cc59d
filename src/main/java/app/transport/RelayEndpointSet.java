/*
 * Runs one TurnServer per local IP address, all on the same port, and manages them as a group. A
 * shared username is set on every server before it starts and is also pushed to servers that are
 * already running. The server array is assigned only after every server has started, so callers
 * see either the full new set or the state from before the call. stop stops every server and
 * clears the array.
 */
package app.transport;

import java.util.ArrayList;
import app.network.ByteArrays;
import app.network.SynchronizedMapHolder;

public class RelayEndpointSet extends SynchronizedMapHolder
{
    private String username;
    /**
     * Null until a start call succeeds, and null again after stop; setUsername and stop both skip
     * the loop while it is null.
     */
    private TurnServer[] servers;
    private boolean secure;

    public String getUsername()
    {
        return username;
    }

    public TurnServer[] getServers()
    {
        return servers;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public RelayEndpointSet(boolean secure)
    {
        this.secure = secure;
    }

    public RelayEndpointSet()
    {
        this(false);
    }

    public void setUsername(String username)
    {
        this.username = username;

        // Pass the value on to the servers that are already running

        TurnServer[] servers = this.servers;
        if(servers != null)
        {
            for(TurnServer server : servers)
            {
                server.setUsername(username);
            }
        }
    }

    public void start(String[] ipAddresses, int port)
        throws Exception
    {
        ArrayList<TurnServer> list = new ArrayList<>();
        try
        {
            for(String ipAddress : ipAddresses)
            {
                // Each server is created with the set's secure flag and given the current username
                // before start, so it starts with the username already set.
                TurnServer server = new TurnServer(this.isSecure());
                server.setUsername(this.getUsername());
                server.start(ipAddress, port);
                list.add(server);
            }
        }
        catch(Exception e)
        {
            // Stop the servers that did start before passing the failure on
            for(TurnServer started : list)
            {
                started.stop();
            }
            throw e;
        }
        servers = list.toArray(new TurnServer[0]);
    }

    public void start(String[] ipAddresses)
        throws Exception
    {
        // 3478 is the default STUN/TURN port
        this.start(ipAddresses, 3478);
    }

    public void start()
        throws Exception
    {
        String[] ipAddresses = NetworkUtil.getFilteredAddresses(false, true);
        if(ipAddresses == null || ByteArrays.length(ipAddresses) == 0)
        {
            // An empty or missing address list fails here rather than producing a set with no
            // servers.
            throw new Exception("Local IP address could not be determined.");
        }
        this.start(ipAddresses);
    }

    public void stop()
    {
        TurnServer[] servers = this.getServers();
        if(servers != null)
        {
            for(TurnServer server : servers)
            {
                server.stop();
            }
        }
        // Cleared after stopping so getServers returns null, which a later setUsername or stop
        // treats as nothing running.
        this.servers = null;
    }
}
