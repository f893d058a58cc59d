/*
 * Per-field callback for parseState that passes each key and raw JSON value to applyField. A
 * failure, such as an unknown change type, is dropped, and that field keeps its previous value.
 */
package fm.subscribers;

import app.network.KeyValueSink;

final class SubscriberStateSetter extends KeyValueSink {
    @Override
    public void accept(Object o, String key, String value) {
        setField((SubscriberUpdate) o, key, value);
    }

    public void setField(SubscriberUpdate instance, String key, String value) {
        try {
            SubscriberSerializer.applyField(instance, key, value);
        } catch (Exception ignore) {
        }
    }

    public SubscriberStateSetter() {
    }
}
