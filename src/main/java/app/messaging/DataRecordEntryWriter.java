/*
 * Casts the KeyValueSink parent to DataRecord and applies the named value through
 * MessageCodec.applyDataRecordField; a wrong parent type throws before the try.
 */
package app.messaging;

import app.network.KeyValueSink;

final class DataRecordEntryWriter extends KeyValueSink {

    @Override
    public void accept(Object parent, String name, String source) {
        writeDataRecordEntry((DataRecord) parent, name, source);
    }

    public void writeDataRecordEntry(DataRecord record, String name, String source) {
        try {
            MessageCodec.applyDataRecordField(record, name, source);
        } 
        catch(Exception e) {
        }
    }
}
