package app.messaging;

/** Args of the hooks that run after an unsubscribe reply: they may drop listeners and state. */
public class SubscriberSyncEvent extends SubscribeCompleteArgs
{
    public SubscriberSyncEvent(SpecUtils message, Exception error, TaggedRequest subscription, BayeuxClient.Listeners listeners)
    {
        super(message, error, subscription, listeners);
    }
}
