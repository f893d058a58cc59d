/*
 * Supplies a new Channel from MessageCodec.newChannel whenever this ValueDelegate is invoked, and
 * returns null instead of throwing if creation fails.
 */
package app.messaging;

import app.network.ValueDelegate;

final class ChannelBeanFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public Channel encode() {
        Channel writer = null;
        try {
            writer = MessageCodec.newChannel();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
