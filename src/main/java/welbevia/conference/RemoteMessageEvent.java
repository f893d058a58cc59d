/*
 * Carries a received message's channel, text, bytes, transport type and retry count to the user's
 * message callback, with the publisher's DataPair exposed through getState.
 */
package welbevia.conference;

import app.messaging.PublishingMessage;
import app.messaging.TransportType;

public class RemoteMessageEvent extends PublishingMessage {
    /**
     * Publisher client id and its records, filled in by WelbeViaConference.notifyMessage.
     */
    DataPair state;

    public DataPair getState()
    {
        return this.state;
    }
    public RemoteMessageEvent(String channel, String dataJson, byte[] dataBytes, TransportType type, int retryCount) {
        super(channel, dataJson, dataBytes, type, retryCount);
    }

}
