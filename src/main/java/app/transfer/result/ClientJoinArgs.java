package app.transfer.result;

import app.messaging.DataRecord;
import fm.subscribers.SubscriberInfo;

/**
 * SubscriberInfo with three extra package-private fields. The constructor leaves these null.
 */
public class ClientJoinArgs extends SubscriberInfo {
    public ItemGroup getSubscriber2() {
        return subscriber2;
    }

    public String getClientName() {
        return client;
    }

    public String getType() {
        return type;
    }

    public  ClientJoinArgs(String name, DataRecord subscriber) {
        super(name, subscriber);
    }
    ItemGroup subscriber2;
    String client;
    String type;
}
