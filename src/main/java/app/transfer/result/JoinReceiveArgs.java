/*
 * Message received on a join channel: a PublishingMessage built from the channel, JSON text, raw
 * bytes, transport type and retry count. It adds a publishing user, a user id and a nickname,
 * which only code in this package can assign.
 */
package app.transfer.result;

import app.messaging.PublishingMessage;
import app.messaging.TransportType;

public class JoinReceiveArgs extends PublishingMessage {
    public ChatUser getPublishingUser() {
        return publishingUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public  JoinReceiveArgs(String channel, String dataJson, byte[] dataBytes, TransportType type, int retryCount) {
        super(channel, dataJson, dataBytes, type, retryCount);
    }
    ChatUser publishingUser;
    String userId;
    String userNickname;
}
