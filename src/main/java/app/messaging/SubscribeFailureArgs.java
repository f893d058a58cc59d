package app.messaging;

/** A subscribe failure under the names that ChatHelper uses. */
public class SubscribeFailureArgs extends ToggleNamesMessage
{
    public String[] getChannels() { return super.getNames(); }

    public boolean isResubscribe() { return super.isEnabled(); }
}
