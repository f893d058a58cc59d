/*
 * Writer for serializeState that fills the JSON map through SubscriberSerializer.writeState. If
 * that throws, for example on a null change type, the exception is dropped and the target keeps
 * whatever was put before the failure.
 */
package fm.subscribers;

import app.network.MapWriter;

import java.util.HashMap;

final class SubscriberStateWriter extends MapWriter {
    @Override
    public void write(Object o, HashMap m) {
        writeState((SubscriberUpdate) o, m);
    }

    public void writeState(SubscriberUpdate instance, HashMap target) {
        try {
            SubscriberSerializer.writeState(instance, target);
        } catch (Exception ignore) {
        }
    }

    public SubscriberStateWriter() {
    }
}
