/*
 * Produces a Message through MessageCodec.newMessage for ValueDelegate callers; if creation
 * throws, the exception is caught and null is returned.
 */
package app.messaging;

import app.network.ValueDelegate;

final class RequestFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public Message encode() {
        Message writer = null;
        try {
            writer = MessageCodec.newMessage();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
