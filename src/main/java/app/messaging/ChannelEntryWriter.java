package app.messaging;

import app.network.KeyValueSink;

/**
 * A failing entry is skipped silently, and the field keeps whatever was already applied.
 */
final class ChannelEntryWriter extends KeyValueSink {

    @Override
    public void accept(Object parent, String name, String source) {
        writeChannelEntry((Property) parent, name, source);
    }

    public void writeChannelEntry(Property channel, String name, String source) {
        try {
            MessageCodec.applyFieldField(channel, name, source);
        } 
        catch(Exception e) {
        }
    }
}
