/*
 * Carries an Exception and a Link on top of the inherited synchronized map, with string conversion
 * done by SessionJsonCodec's error-holder routines. parse builds the object, and encode is an
 * instance shortcut for serialize.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class ErrorEventHolder extends SynchronizedMapHolder {

    private Exception error;
    private Link event;

    public ErrorEventHolder() {
        super();
    }

    public static ErrorEventHolder parse(String serialized) {
        return SessionJsonCodec.parseErrorHolder(serialized);
    }

    public Exception getError() {
        return error;
    }

    public Link getEvent() {
        return event;
    }

    void setError(Exception value) {
        error = value;
    }

    void handle(Link value) {
        event = value;
    }

    public String encode() {
        return serialize(this);
    }

    public static String serialize(ErrorEventHolder holder) {
        return SessionJsonCodec.serializeErrorHolder(holder);
    }
}
