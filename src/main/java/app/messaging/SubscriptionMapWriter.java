package app.messaging;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * Any codec exception is swallowed, so the map may be left partly written.
 */
final class SubscriptionMapWriter extends MapWriter {

    @Override
    public void write(Object parent, HashMap writer) {
        writeSubscription((DataRecord) parent, writer);
    }

    public void writeSubscription(DataRecord record, HashMap map) {
        try {
            MessageCodec.writeDataRecord(record, map);
        } 
        catch(Exception e) {
        }
    }
}
