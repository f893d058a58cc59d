package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberRecord;

/**
 * Only the superclass receives the constructor arguments. user, userId and userNickname stay null until
 * same-package code assigns them.
 */
public class ClientLeaveArgs extends SubscriberRecord {
    String userNickname;
    ChatUser user;
    String userId;

    //{region Accessors}
    public ChatUser getUser(){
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
    public ClientLeaveArgs (String data, DataRecord evaluator) {
        super(data, evaluator);
    }
    //{endregion}
}
