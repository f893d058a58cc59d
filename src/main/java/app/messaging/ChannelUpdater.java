/*
 * Field sink that applies one named field value to a ChannelMessage through MessageCodec during
 * parsing.
 */
package app.messaging;

import app.network.KeyValueSink;

final class ChannelUpdater extends KeyValueSink {
    @Override
    public void accept(Object target, String fieldName, String fieldValue) {
        putChannel((ChannelMessage) target, fieldName, fieldValue);
    }

    public void putChannel(ChannelMessage channelMessage, String fieldName, String fieldValue) {
        try {
            // Any exception from applying the field is discarded, so that field stays as it was
            // and parsing continues.
            MessageCodec.applyChannelMessageField(channelMessage, fieldName, fieldValue);
        } catch (Exception e) {
        }
    }
}
