/*
 * Resource passed to the onClientSubscribe callback by dispatchClientEvent: the channel name with
 * its "/fm/subscribers" prefix removed, and the subscriber's DataRecord.
 */
package fm.subscribers;

import app.messaging.DataRecord;
import app.messaging.Resource;

public class SubscriberInfo extends Resource {
    public String getName() {
        return name;
    }

    public DataRecord getSubscriber() {
        return subscriber;
    }

    public  SubscriberInfo(String name, DataRecord subscriber) {
        super();
        this.name = name;
        this.subscriber = subscriber;
    }
    String name;
    DataRecord subscriber;
}
