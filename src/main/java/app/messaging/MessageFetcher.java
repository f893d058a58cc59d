/*
 * Value delegate that produces an empty PropertyMap through MessageCodec.newNotifyingClient, or
 * null if that throws.
 */
package app.messaging;

import app.network.ValueDelegate;

final class MessageFetcher extends ValueDelegate {
    @Override
    public Object invoke() {
        return encode();
    }

    public PropertyMap encode() {
        PropertyMap map = null;
        try {
            // An exception is swallowed, and null is returned to the caller.
            map = MessageCodec.newNotifyingClient();
        } catch (Exception e) {
        }
        return map;
    }
}
