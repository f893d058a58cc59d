/*
 * Applies one named string value to an Extensions object through MessageCodec.applyExtension for
 * KeyValueSink callers. A parent of another type throws before the try, and codec exceptions are
 * dropped.
 */
package app.messaging;

import app.network.KeyValueSink;

final class RecordEntryWriter extends KeyValueSink {

    @Override
    public void accept(Object parent, String name, String source) {
        writeRecordEntry((Extensions) parent, name, source);
    }

    public void writeRecordEntry(Extensions extensions, String name, String source) {
        try {
            MessageCodec.applyExtension(extensions, name, source);
        } 
        catch(Exception e) {
        }
    }
}
