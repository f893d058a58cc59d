package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberInfo;

/**
 * Only the superclass receives the constructor arguments. group, title and summary stay null until
 * same-package code assigns them.
 */
public class UserJoinArgs extends SubscriberInfo {
    ItemGroup group;
    String title;
    String summary;

    //{region Accessors}
    public ItemGroup getGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
    //{endregion}

    //{region Constructor}
    public UserJoinArgs(String data, DataRecord evaluator) {
        super(data, evaluator);
    }
    //{endregion}
}
