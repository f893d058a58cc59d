/*
 * Reads and writes a message's "fm.subscribers" attribute as a JSON map from string keys to
 * DataRecord arrays, using SubscriberSerializer in both directions.
 */
package fm.subscribers;

import app.messaging.SpecUtils;

import java.util.HashMap;

public abstract class SubscriberStore {
    public static String PATH = "/fm/subscribers";
    public static String KEY = "fm.subscribers";

    public SubscriberStore() {
    }

    public static HashMap getSubscribers(SpecUtils value) throws Exception {
        HashMap map = SubscriberSerializer.parseMap(value.getAttribute("fm.subscribers"));
        // A null parse result becomes an exception, so callers never receive a null map.
        if (map == null) {
            throw new Exception("Subscribed clients could not be parsed.");
        }
        return map;
    }

    public static void setSubscribers(SpecUtils value, HashMap map) throws Exception {
        value.setAttribute("fm.subscribers", SubscriberSerializer.serializeMap(map));
    }
}
