package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * Any codec exception is swallowed, so the map may be left partly written.
 */
final class ChannelArrayWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writeMessage((Channel) parent, writer);
    }

    public void writeMessage(Channel channel, HashMap map) {
        try {
            MessageCodec.writeSubscription(channel, map);
        } 
        catch(Exception e) {
        }
    }
}
