/*
 * Creates a HashMap through MessageCodec.newMap whenever this ValueDelegate is invoked, and
 * returns null if the codec throws.
 */
package app.messaging;

import app.network.ValueDelegate;
import java.util.HashMap;

final class MapFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public HashMap encode() {
        HashMap writer = null;
        try {
            writer = MessageCodec.newMap();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
