/*
 * Adds a ChatUser and its id and nickname to a SubscriberInfo, exposed through read-only getters.
 */
package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberInfo;

/**
 * SubscriberInfo with three extra package-private fields. The constructor leaves these null.
 */
public class ClientJoinArgs extends SubscriberInfo {
    public ChatUser getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public  ClientJoinArgs(String name, DataRecord subscriber) {
        super(name, subscriber);
    }
    /**
     * Package-private, so code in this package sets these fields directly.
     */
    ChatUser user;
    String userId;
    String userNickname;
}
