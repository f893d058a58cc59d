/*
 * Field sink that applies one named field to a PropertyMap through MessageCodec while a notifying
 * block is parsed.
 */
package app.messaging;

import app.network.KeyValueSink;

final class MessageWriter extends KeyValueSink {
    @Override
    public void accept(Object target, String fieldName, String fieldValue) {
        putMessage((PropertyMap) target, fieldName, fieldValue);
    }

    public void putMessage(PropertyMap map, String fieldName, String fieldValue) {
        try {
            // Exceptions are discarded, so a field that fails is skipped and its value stays
            // unchanged.
            MessageCodec.applyNotifyingClientField(map, fieldName, fieldValue);
        } catch (Exception e) {
        }
    }
}
