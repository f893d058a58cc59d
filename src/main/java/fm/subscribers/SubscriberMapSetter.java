/*
 * Per-key callback for parseMap: each JSON value is parsed into a DataRecord array and stored
 * under its key. A parse failure is dropped, which leaves that key out of the map.
 */
package fm.subscribers;

import app.network.KeyValueSink;

import java.util.HashMap;

final class SubscriberMapSetter extends KeyValueSink {
    @Override
    public void accept(Object o, String key, String value) {
        setEntry((HashMap) o, key, value);
    }

    public void setEntry(HashMap instance, String key, String value) {
        try {
            SubscriberSerializer.putEntry(instance, key, value);
        } catch (Exception ignore) {
        }
    }

    public SubscriberMapSetter() {
    }
}
