/*
 * Returns a new DataRecord from MessageCodec.newDataRecord each time this ValueDelegate is
 * invoked, or null when the codec throws.
 */
package app.messaging;

import app.network.ValueDelegate;

final class DataRecordFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public DataRecord encode() {
        DataRecord writer = null;
        try {
            writer = MessageCodec.newDataRecord();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
