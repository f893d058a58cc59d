/*
 * Describes one subscriber change: the DataRecord of the client concerned, and whether it
 * subscribed or unsubscribed. parse and toText convert to and from JSON through
 * SubscriberSerializer, using the "client" and "type" fields.
 */
package fm.subscribers;

import app.network.TrackedModel;
import app.messaging.DataRecord;

public class SubscriberUpdate extends TrackedModel {
    public static SubscriberUpdate parse(String value) {
        return SubscriberSerializer.parseState(value);
    }

    public DataRecord getSubscriber() {
        return subscriber;
    }

    public SubscriptionChangeType getType() {
        return type;
    }

    /**
     * Both setters flag the model as modified before storing the value, including when parseState
     * fills a new instance.
     */
    public void setSubscriber(DataRecord value) {
        super.setModified(true);
        subscriber = value;
    }

    public void setType(SubscriptionChangeType value) {
        super.setModified(true);
        type = value;
    }

    public SubscriberUpdate() {
    }

    public String toText() {
        return toText(this);
    }

    public static String toText(SubscriberUpdate value) {
        return SubscriberSerializer.serializeState(value);
    }

    private DataRecord subscriber;
    private SubscriptionChangeType type;
}
