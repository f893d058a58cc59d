/*
 * Subscribe-request handler registered in the static block of SubscriberEvents. It runs
 * handleSubscriptionAdded, which widens the outgoing channel list with "/fm/subscribers" names
 * when a client callback is set; exceptions are caught and discarded.
 */
package fm.subscribers;

import app.network.CompositeHandler;
import app.messaging.BayeuxClient;
import app.messaging.SubscribeRequestArgs;

final class SubscriptionAddedHandler extends CompositeHandler {
    @Override
    public void handle(Object sender, Object args) {
        handle((BayeuxClient) sender, (SubscribeRequestArgs) args);
    }

    public void handle(BayeuxClient session, SubscribeRequestArgs request) {
        try {
            SubscriberEvents.handleSubscriptionAdded(session, request);
        } catch (Exception exception) {
        }
    }

    public SubscriptionAddedHandler() {
    }
}
