/*
 * Writer that serializeMap hands to JsonUtils.writeObject. It copies each source entry into the
 * target as JSON records, and any exception is dropped along with the entries not yet copied.
 */
package fm.subscribers;

import app.network.MapWriter;

import java.util.HashMap;

final class SubscriberMapMerger extends MapWriter {
    @Override
    public void write(Object o, HashMap target) {
        mergeMaps((HashMap) o, target);
    }

    public void mergeMaps(HashMap source, HashMap target) {
        try {
            SubscriberSerializer.mergeMap(source, target);
        } catch (Exception ignore) {
        }
    }

    public SubscriberMapMerger() {
    }
}
