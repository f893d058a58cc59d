/*
 * Forwards a KeyValueSink name and value to MessageCodec.applyPropertyField after casting the
 * parent to Property, catching and dropping any exception the codec raises.
 */
package app.messaging;

import app.network.KeyValueSink;

final class PropertyEntryWriterAlt extends KeyValueSink {

    @Override
    public void accept(Object parent, String name, String source) {
        writePropertyEntry((Property) parent, name, source);
    }

    public void writePropertyEntry(Property property, String name, String source) {
        try {
            MessageCodec.applyPropertyField(property, name, source);
        } 
        catch(Exception e) {
        }
    }
}
