package app.messaging;

/** An unsubscribe success under the names that ChatHelper uses. */
public class UnsubscribeSuccessArgs extends TaggedEvent
{
    public String[] getChannels() { return super.getNames(); }
}
