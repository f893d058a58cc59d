/*
 * Converts subscriber data to and from JSON for this package. Maps of keys to DataRecord arrays go
 * through parseMap and serializeMap, and single changes go through parseState and serializeState.
 * JsonUtils drives each conversion and calls back into the factory, setter and writer classes.
 * Those classes reach the package-private helpers here and drop their exceptions.
 */
package fm.subscribers;

import app.network.JsonUtils;
import app.network.MapUtil;
import app.messaging.DataRecord;

import java.util.HashMap;
import java.util.Set;

class SubscriberSerializer {
    public SubscriberSerializer() {
    }

    static HashMap newMap() {
        return new HashMap();
    }

    static SubscriberUpdate newState() {
        return new SubscriberUpdate();
    }

    public static HashMap parseMap(String value) {
        return (HashMap) JsonUtils.parseValue(value, new SubscriberMapFactory(), new SubscriberMapSetter());
    }

    static void putEntry(HashMap instance, String key, String value) {
        MapUtil.asMap(instance).put(key, DataRecord.parseDataRecords(value));
    }

    public static SubscriberUpdate parseState(String value) {
        return (SubscriberUpdate) JsonUtils.parseBean(value, new SubscriberStateFactory(), new SubscriberStateSetter());
    }

    /**
     * Keys other than "client" and "type" are ignored, as is a null key, so extra JSON fields
     * leave the update unchanged.
     */
    static void applyField(SubscriberUpdate instance, String key, String value) throws Exception {
        if (key != null) switch (key) {
            case "client":
                instance.setSubscriber(DataRecord.parseDataRecord(value));
                break;
            case "type":
                instance.setType(parseChangeType(value));
                break;
        }
    }

    public static SubscriptionChangeType parseChangeType(String value) throws Exception {
        // Matching is exact and case-sensitive on the unquoted text: a quoted "subscribe" gives
        // Subscribe, while "Subscribe" throws.
        String s = JsonUtils.unquote(value);
        SubscriptionChangeType type;
        if (s.equals("subscribe")) {
            type = SubscriptionChangeType.Subscribe;
        } else if (s.equals("unsubscribe")) {
            type = SubscriptionChangeType.Unsubscribe;
        } else {
            throw new Exception("Unknown subscriber change type.");
        }
        return type;
    }

    public static String serializeMap(HashMap instance) {
        return JsonUtils.writeObject(instance, new SubscriberMapMerger());
    }

    static void mergeMap(HashMap source, HashMap target) {
        // Each source value is read as a DataRecord array, and the target gets its JSON form under
        // the same key.
        for (String key : (Set<String>) MapUtil.keySet(source)) {
            MapUtil.asMap(target).put(key, DataRecord.toJsonRecords((DataRecord[]) MapUtil.asMap(source).get(key)));
        }
    }

    public static String serializeState(SubscriberUpdate instance) {
        return JsonUtils.writeObject(instance, new SubscriberStateWriter());
    }

    static void writeState(SubscriberUpdate instance, HashMap target) throws Exception {
        // A null subscriber leaves out the "client" field, but "type" is always written, and
        // serializeChangeType throws when the type is null.
        if (instance.getSubscriber() != null) {
            MapUtil.asMap(target).put("client", DataRecord.toJsonRecord(instance.getSubscriber()));
        }
        MapUtil.asMap(target).put("type", serializeChangeType(instance.getType()));
    }

    public static String serializeChangeType(SubscriptionChangeType value) throws Exception {
        String text;
        if (value == SubscriptionChangeType.Subscribe) {
            text = "subscribe";
        } else if (value == SubscriptionChangeType.Unsubscribe) {
            text = "unsubscribe";
        } else {
            throw new Exception("Unknown subscriber change type.");
        }
        // The result is quoted, matching what parseChangeType unquotes before comparing.
        return JsonUtils.writeQuotedString(text);
    }
}
