/*
 * Holds a single Link on top of the inherited synchronized map. parse and serialize delegate to
 * SessionJsonCodec's data-holder routines, and encode serializes this instance.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class EventHolder extends SynchronizedMapHolder {

    private Link event;

    public EventHolder() {
        super();
    }

    public static EventHolder parse(String serialized) {
        return SessionJsonCodec.parseDataHolder(serialized);
    }

    public Link getEvent() {
        return event;
    }

    void handle(Link value) {
        event = value;
    }

    public String encode() {
        return serialize(this);
    }

    public static String serialize(EventHolder holder) {
        return SessionJsonCodec.serializeDataHolder(holder);
    }
}
