package app.messaging;

/** An unsubscribe failure under the names that ChatHelper uses. */
public class UnsubscribeFailureArgs extends TaggedResponse
{
    public String[] getChannels() { return super.getNames(); }
}
