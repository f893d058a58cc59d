/*
 * Casts the MapWriter parent to Property and writes it into the map through
 * MessageCodec.writeProperty, catching and ignoring exceptions raised by the codec.
 */
package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

final class PropertyMapWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writeProperty((Property) parent, writer);
    }

    public void writeProperty(Property property, HashMap map) {
        try {
            MessageCodec.writeProperty(property, map);
        } 
        catch(Exception e) {
        }
    }
}
