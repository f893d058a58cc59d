/*
 * Supplies the empty HashMap that SubscriberSerializer.parseMap fills while JSON is parsed; if
 * newMap throws, the exception is dropped and null is returned.
 */
package fm.subscribers;

import app.network.ValueDelegate;

import java.util.HashMap;

final class SubscriberMapFactory extends ValueDelegate {
    @Override
    public Object invoke() {
        return encode();
    }

    public HashMap encode() {
        HashMap map = null;
        try {
            map = SubscriberSerializer.newMap();
        } catch (Exception ignore) {
        }
        return map;
    }

    public SubscriberMapFactory() {
    }
}
