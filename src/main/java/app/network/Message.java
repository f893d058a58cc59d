/*
 * Mutable record of a request to a host and port. It carries caller state, a tag, a timeout value
 * and three callbacks for success, failure and completion. Every field is set through plain
 * setters or the three-argument constructor, and nothing here checks them.
 */
package app.network;

public class Message {
    private Object state;
    private Object tag;
    private Callback2 successCallback;
    private Callback2 failureCallback;
    private Callback2 completeCallback;
    private String host;
    private int port;
    private int timeout;

    public Message() {
    }

    /**
     * Leaves the tag, timeout and all callbacks unset, so they stay null and 0 until their setters
     * run.
     */
    public Message(String host, int port, Object state) {
        this.host = host;
        this.port = port;
        this.state = state;
    }

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Callback2 getSuccessCallback() { return successCallback; }
    public void setSuccessCallback(Callback2 value) { successCallback = value; }
    public Callback2 getFailureCallback() { return failureCallback; }
    public void setFailureCallback(Callback2 value) { failureCallback = value; }
    public Callback2 getCompleteCallback() { return completeCallback; }
    public void setCompleteCallback(Callback2 value) { completeCallback = value; }
    public String getHost() { return host; }
    public void setHost(String value) { host = value; }
    public int getPort() { return port; }
    public void setPort(int value) { port = value; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { timeout = value; }
}
