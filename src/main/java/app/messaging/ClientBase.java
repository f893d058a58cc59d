package app.messaging;

import app.network.ConnectionState;
import app.network.RequestState;
import java.util.HashMap;

/**
 * Base of a sessionless client: the server URL, the request headers, the URL-cache priority and
 * the per-request hooks that subclasses may override.
 */
public abstract class ClientBase
{
    private String defaultUrl;
    private HashMap headers = new HashMap();
    private Priority priority = Priority.High;
    private Object state;
    private boolean enabled;

    protected ClientBase(String baseUrl) throws Exception
    {
        if (baseUrl == null) throw new Exception("baseUrl cannot be null.");
        this.defaultUrl = baseUrl;
    }

    /** The server URL that requests go to. */
    public String getDefaultUrl()
    {
        return defaultUrl;
    }

    /** Headers sent with every request. */
    public HashMap getHeaders()
    {
        return headers;
    }

    public Priority getPriority()
    {
        return priority;
    }

    public void setPriority(Priority value)
    {
        priority = value;
    }

    /** Handed to the request and back in the start and end args. */
    public Object getState()
    {
        return state;
    }

    public void setState(Object value)
    {
        state = value;
    }

    /** When set, every message is sent with binary data (the frame format) where it has bytes. */
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    protected void onResponse(TransferStartArgs args)
    {
    }

    protected void onResult(TransferEndArgs args)
    {
    }

    protected void onError(ConnectionState state)
    {
    }

    protected void onStatus(RequestState state)
    {
    }
}
