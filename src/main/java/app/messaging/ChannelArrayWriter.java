/*
 * Adapts the untyped MapWriter callback to MessageCodec.writeChannel by casting the parent to
 * Channel; exceptions from the codec are caught and dropped.
 */
package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

final class ChannelArrayWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writeChannel((Channel) parent, writer);
    }

    public void writeChannel(Channel channel, HashMap map) {
        try {
            MessageCodec.writeChannel(channel, map);
        } 
        catch(Exception e) {
        }
    }
}
