/*
 * Casts the KeyValueSink parent to a HashMap and stores the named value through
 * MessageCodec.applyMapEntry; exceptions from the codec are caught and ignored.
 */
package app.messaging;

import app.network.KeyValueSink;
import java.util.HashMap;

final class MapEntryWriter extends KeyValueSink {

    @Override
    public void accept(Object parent, String name, String source) {
        writeMapEntry((HashMap) parent, name, source);
    }

    public void writeMapEntry(HashMap map, String name, String source) {
        try {
            MessageCodec.applyMapEntry(map, name, source);
        } 
        catch(Exception e) {
        }
    }
}
