package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberRecord;

/**
 * Only the superclass receives the constructor arguments. group, title and summary stay null until
 * same-package code assigns them.
 */
public class ClientLeaveArgs extends SubscriberRecord {
    String summary;
    ItemGroup group;
    String title;

    //{region Accessors}
    public ItemGroup getGroup(){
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
    public ClientLeaveArgs (String data, DataRecord evaluator) {
        super(data, evaluator);
    }
    //{endregion}
}
