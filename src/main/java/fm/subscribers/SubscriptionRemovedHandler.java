/*
 * Subscribe-response handler registered in the static block of SubscriberEvents. It runs
 * handleSubscriptionRemoved, which drops names beginning "/fm/subscribers/" from a successful
 * response, and any exception is caught and discarded here.
 */
package fm.subscribers;

import app.network.CompositeHandler;
import app.messaging.BayeuxClient;
import app.messaging.SubscribeResponseArgs;

final class SubscriptionRemovedHandler extends CompositeHandler {
    @Override
    public void handle(Object sender, Object args) {
        handle((BayeuxClient) sender, (SubscribeResponseArgs) args);
    }

    public void handle(BayeuxClient session, SubscribeResponseArgs request) {
        try {
            SubscriberEvents.handleSubscriptionRemoved(session, request);
        } catch (Exception ignore) {
        }
    }

    public SubscriptionRemovedHandler() {
    }
}
