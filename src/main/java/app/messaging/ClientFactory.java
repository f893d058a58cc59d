/*
 * Creates a TargetedPayload through MessageCodec.newConfig when invoked as a ValueDelegate, and
 * yields null if the codec throws during creation.
 */
package app.messaging;

import app.network.ValueDelegate;

final class ClientFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public TargetedPayload encode() {
        TargetedPayload writer = null;
        try {
            writer = MessageCodec.newConfig();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
