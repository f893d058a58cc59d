/*
 * Sync handler registered in the static block of SubscriberEvents. It casts the sender and
 * arguments to BayeuxClient and SubscriberSyncEvent, runs handleSubscriberSync and discards any
 * exception, so no exception reaches the caller of handle.
 */
package fm.subscribers;

import app.network.CompositeHandler;
import app.messaging.BayeuxClient;
import app.messaging.SubscriberSyncEvent;

final class SubscriberSyncHandler extends CompositeHandler {
    @Override
    public void handle(Object sender, Object args) {
        handle((BayeuxClient) sender, (SubscriberSyncEvent) args);
    }

    public void handle(BayeuxClient session, SubscriberSyncEvent data) {
        try {
            SubscriberEvents.handleSubscriberSync(session, data);
        } catch (Exception ignore) {
        }
    }

    public SubscriberSyncHandler() {
    }
}
