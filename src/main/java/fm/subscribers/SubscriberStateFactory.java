/*
 * Creates the blank SubscriberUpdate that parseState fills field by field; an exception from
 * newState is dropped and null is returned instead.
 */
package fm.subscribers;

import app.network.ValueDelegate;

final class SubscriberStateFactory extends ValueDelegate {
    @Override
    public Object invoke() {
        return encode();
    }

    public SubscriberUpdate encode() {
        SubscriberUpdate state = null;
        try {
            state = SubscriberSerializer.newState();
        } catch (Exception ignore) {
        }
        return state;
    }

    public SubscriberStateFactory() {
    }
}
