/*
 * Returns a new Property from MessageCodec.newProperty each time this ValueDelegate is invoked, or
 * null if the codec throws.
 */
package app.messaging;

import app.network.ValueDelegate;

final class PropertyFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public Property encode() {
        Property writer = null;
        try {
            writer = MessageCodec.newProperty();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
