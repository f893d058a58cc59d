/*
 * Field sink that applies one named field to a Notification through MessageCodec while JSON is
 * parsed.
 */
package app.messaging;

import app.network.KeyValueSink;

final class NotificationWriter extends KeyValueSink {
    @Override
    public void accept(Object target, String fieldName, String fieldValue) {
        putNotification((Notification) target, fieldName, fieldValue);
    }

    public void putNotification(Notification unicastMessage, String fieldName, String fieldValue) {
        try {
            // A thrown exception is discarded; the field is left unset, and the parse goes on.
            MessageCodec.applyNotificationField(unicastMessage, fieldName, fieldValue);
        } catch (Exception e) {
        }
    }
}
