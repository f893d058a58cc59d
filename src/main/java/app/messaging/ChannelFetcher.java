/*
 * Value delegate that returns a new ChannelMessage from MessageCodec, or null if creation throws.
 */
package app.messaging;

import app.network.ValueDelegate;

final class ChannelFetcher extends ValueDelegate {
    @Override
    public Object invoke() {
        return encode();
    }

    public ChannelMessage encode() {
        ChannelMessage channelMessage = null;
        try {
            // A thrown exception is swallowed here, leaving channelMessage null as the result.
            channelMessage = MessageCodec.newChannelMessage();
        } catch (Exception e) {
        }
        return channelMessage;
    }
}
