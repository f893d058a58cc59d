/*
 * Holds the host name, result handler and caller state for one lookup. run starts a new
 * TimerThread that executes a DnsLookupTask for this request, so results arrive on that thread
 * rather than on the caller's.
 */
package app.network;

public class DnsRequest {
    String hostname;
    CompositeHandler callback;
    Object state;

    public DnsRequest(String hostname, CompositeHandler callback, Object state) {
        this.hostname = hostname;
        this.callback = callback;
        this.state = state;
    }

    public String getHostname() {
        return hostname;
    }

    public CompositeHandler getCallback() {
        return callback;
    }

    public Object getState() {
        return state;
    }

    public void run() {
        TimerThread thread = new TimerThread(new DnsLookupTask(this));

        thread.start();
    }
}
