/*
 * Same shape as SubscriberInfo, but dispatchClientEvent builds it for the onClientUnsubscribe
 * callback: the unprefixed channel name and the subscriber's DataRecord.
 */
package fm.subscribers;

import app.messaging.DataRecord;
import app.messaging.Resource;

public class SubscriberRecord extends Resource {
    public String getName() {
        return name;
    }

    public DataRecord getSubscriber() {
        return subscriber;
    }

    public  SubscriberRecord(String name, DataRecord subscriber) {
        super();
        this.name = name;
        this.subscriber = subscriber;
    }
    String name;
    DataRecord subscriber;
}
