/*
 * Adapts the MapWriter callback to MessageCodec.writePublishingClient by casting the parent to
 * PublishingClient; any exception the codec throws is caught and discarded.
 */
package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

final class PublishingWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writePublishing((PublishingClient) parent, writer);
    }

    public void writePublishing(PublishingClient publishing, HashMap map) {
        try {
            MessageCodec.writePublishingClient(publishing, map);
        } 
        catch(Exception e) {
        }
    }
}
