package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberRecord;

/**
 * Only the superclass receives the constructor arguments. group, title and summary stay null until
 * same-package code assigns them.
 */
public class UserLeaveArgs extends SubscriberRecord {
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
    public UserLeaveArgs(String data, DataRecord evaluator) {
        super(data, evaluator);
    }
    //{endregion}
}
