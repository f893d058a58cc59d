package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberRecord;

/**
 * Only the superclass receives the constructor arguments. user, userId and userNickname stay null until
 * same-package code assigns them.
 */
public class UserLeaveArgs extends SubscriberRecord {
    ChatUser user;
    String userId;
    String userNickname;

    //{region Accessors}
    public ChatUser getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }
    //{endregion}

    //{region Constructor}
    public UserLeaveArgs(String data, DataRecord evaluator) {
        super(data, evaluator);
    }
    //{endregion}
}
