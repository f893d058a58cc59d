/*
 * Hands a DataRecord parent and its target map to MessageCodec.writeDataRecord for MapWriter
 * callers, catching and dropping any codec exception.
 */
package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

final class DataRecordMapWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writeDataRecord((DataRecord) parent, writer);
    }

    public void writeDataRecord(DataRecord record, HashMap map) {
        try {
            MessageCodec.writeDataRecord(record, map);
        } 
        catch(Exception e) {
        }
    }
}
