/*
 * Reads the subscriber map from a message through SubscriberStore.getSubscribers, which throws
 * when parsing returns null.
 */
package fm.subscribers;

import app.messaging.TextMessage;

import java.util.HashMap;

public abstract class SubscriberMapReader {
    public SubscriberMapReader() {
    }

    public static HashMap readMap(TextMessage request) throws Exception {
        return SubscriberStore.getSubscribers(request);
    }
}
