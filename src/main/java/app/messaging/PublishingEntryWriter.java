/*
 * Casts the KeyValueSink parent to PublishingClient and applies the named string value through
 * MessageCodec.applyPublishingClientField. Exceptions from the codec are caught and ignored, but a
 * wrong parent type still throws.
 */
package app.messaging;

import app.network.KeyValueSink;

final class PublishingEntryWriter extends KeyValueSink {

    @Override
    public void accept(Object parent, String name, String source) {
        writePublishingEntry((PublishingClient) parent, name, source);
    }

    public void writePublishingEntry(PublishingClient publishing, String name, String source) {
        try {
            MessageCodec.applyPublishingClientField(publishing, name, source);
        } 
        catch(Exception e) {
        }
    }
}
