/*
 * Value delegate that returns a new Notification from MessageCodec, or null if creation throws.
 */
package app.messaging;

import app.network.ValueDelegate;

final class NotificationFetcher extends ValueDelegate {
    @Override
    public Object invoke() {
        return encode();
    }

    public Notification encode() {
        Notification unicastMessage = null;
        try {
            // Failure is swallowed, so the caller receives null.
            unicastMessage = MessageCodec.newNotification();
        } catch (Exception e) {
        }
        return unicastMessage;
    }
}
