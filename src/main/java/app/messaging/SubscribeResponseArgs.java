package app.messaging;

/** Args of the hooks that run when a subscribe reply arrives: the error, if any, and the names. */
public class SubscribeResponseArgs extends SubscribeRequestArgs
{
    private final Exception error;
    private final TaggedRequest subscription;

    public SubscribeResponseArgs(SpecUtils message, Exception error, TaggedRequest subscription)
    {
        super(message);
        this.error = error;
        this.subscription = subscription;
    }

    public Exception getError()
    {
        return error;
    }

    public TaggedRequest getSubscription()
    {
        return subscription;
    }
}
