/*
 * Exposes a received publication from PublishingMessage under channel, data and publishing-client
 * names. Each getter returns the matching inherited value unchanged.
 */
package app.messaging;

/** A received publication under the names that ChatHelper uses. */
public class SubscribeReceiveArgs extends PublishingMessage
{
    /**
     * Passes all five values straight to PublishingMessage, which holds them for the getters
     * below.
     */
    public SubscribeReceiveArgs(String channel, String dataJson, byte[] dataBytes, TransportType type, int retryCount)
    {
        super(channel, dataJson, dataBytes, type, retryCount);
    }

    public String getChannel() { return super.getName(); }

    public String getDataJson() { return super.getText(); }

    public byte[] getDataBytes() { return super.getBytes(); }

    public PublishingClient getPublishingClient() { return super.getPublishing(); }
}
