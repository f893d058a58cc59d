/*
 * Field sink that applies one named field to a ChannelPath through MessageCodec.applyTransport
 * while parsing.
 */
package app.messaging;

import app.network.KeyValueSink;

final class SessionWriter extends KeyValueSink {
    @Override
    public void accept(Object target, String fieldName, String fieldValue) {
        putSession((ChannelPath) target, fieldName, fieldValue);
    }

    public void putSession(ChannelPath path, String fieldName, String fieldValue) {
        try {
            // Any exception is discarded, so the field keeps its previous value and parsing is not
            // interrupted.
            MessageCodec.applyTransport(path, fieldName, fieldValue);
        } catch (Exception e) {
        }
    }
}
