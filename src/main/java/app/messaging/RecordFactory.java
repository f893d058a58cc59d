/*
 * Returns a new Extensions instance from MessageCodec.newExtensions each time this ValueDelegate
 * is invoked, or null when the codec throws.
 */
package app.messaging;

import app.network.ValueDelegate;

final class RecordFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public Extensions encode() {
        Extensions writer = null;
        try {
            writer = MessageCodec.newExtensions();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
