/*
 * Creates a PublishingClient via MessageCodec.newPublishingClient whenever this ValueDelegate is
 * invoked, and returns null instead of throwing if creation fails.
 */
package app.messaging;

import app.network.ValueDelegate;

final class PublishingFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public PublishingClient encode() {
        PublishingClient writer = null;
        try {
            writer = MessageCodec.newPublishingClient();
        } 
        catch(Exception e) {
        }
        return writer;
    }
}
