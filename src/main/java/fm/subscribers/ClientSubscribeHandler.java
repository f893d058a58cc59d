/*
 * Subscribe-complete handler registered in the static block of SubscriberEvents. It casts the
 * sender to BayeuxClient and the arguments to SubscribeCompleteArgs, forwards them to
 * handleClientSubscribe and discards any exception it throws.
 */
package fm.subscribers;

import app.network.CompositeHandler;
import app.messaging.BayeuxClient;
import app.messaging.SubscribeCompleteArgs;

final class ClientSubscribeHandler extends CompositeHandler {
    @Override
    public void handle(Object sender, Object args) {
        handle((BayeuxClient) sender, (SubscribeCompleteArgs) args);
    }

    public void handle(BayeuxClient session, SubscribeCompleteArgs data) {
        try {
            SubscriberEvents.handleClientSubscribe(session, data);
        } catch (Exception ignore) {
        }
    }

    public ClientSubscribeHandler() {
    }
}
