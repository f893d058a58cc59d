/*
 * Writes a ChannelMessage parent into a map through MessageCodec.writeChannelMessage for MapWriter
 * callers. The cast fails before the try for other types, and codec exceptions are dropped.
 */
package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

final class PublicationWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writePublication((ChannelMessage) parent, writer);
    }

    public void writePublication(ChannelMessage publication, HashMap map) {
        try {
            MessageCodec.writeChannelMessage(publication, map);
        } 
        catch(Exception e) {
        }
    }
}
