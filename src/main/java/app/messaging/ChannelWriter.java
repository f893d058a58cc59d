/*
 * Field sink that applies one named field value to a ChannelMessage through MessageCodec during
 * parsing.
 */
package app.messaging;

import app.network.KeyValueSink;

final class ChannelWriter extends KeyValueSink {
    @Override
    public void accept(Object target, String fieldName, String fieldValue) {
        putChannel((ChannelMessage) target, fieldName, fieldValue);
    }

    public void putChannel(ChannelMessage channelMessage, String fieldName, String fieldValue) {
        try {
            // Failures are swallowed, so a field that cannot be applied is left unchanged rather
            // than aborting the parse.
            MessageCodec.applyChannelMessageField(channelMessage, fieldName, fieldValue);
        } catch (Exception e) {
        }
    }
}
