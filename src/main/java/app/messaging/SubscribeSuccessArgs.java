package app.messaging;

/** A subscribe success under the names that ChatHelper uses. */
public class SubscribeSuccessArgs extends TextMessage
{
    public String[] getChannels() { return super.getTags(); }

    public String getChannel() { return super.getTagString(); }

    public boolean isResubscribe() { return super.getConnected(); }
}
