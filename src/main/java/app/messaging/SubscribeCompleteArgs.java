package app.messaging;

/** Args of the hooks that run after a subscribe: they may route channels to their own listeners. */
public class SubscribeCompleteArgs extends SubscribeResponseArgs
{
    private final BayeuxClient.Listeners listeners;

    public SubscribeCompleteArgs(SpecUtils message, Exception error, TaggedRequest subscription, BayeuxClient.Listeners listeners)
    {
        super(message, error, subscription);
        this.listeners = listeners;
    }

    public BayeuxClient.Listeners getListeners()
    {
        return listeners;
    }
}
