package app.messaging;

/** Args of a PushClient before-request handler; a handler may cancel the request. */
public abstract class CheckedConnection extends ConnectionBase
{
    private boolean cancelled;

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean value)
    {
        cancelled = value;
    }
}
