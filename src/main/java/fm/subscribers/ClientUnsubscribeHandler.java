/*
 * Client-unsubscribe handler registered in the static block of SubscriberEvents. It casts the
 * sender and arguments, then calls handleClientUnsubscribe, which adds an "/fm/subscribers" name
 * beside each name of the request; exceptions are discarded.
 */
package fm.subscribers;

import app.network.CompositeHandler;
import app.messaging.BayeuxClient;
import app.messaging.ClientUnsubscribeEvent;

final class ClientUnsubscribeHandler extends CompositeHandler {
    @Override
    public void handle(Object sender, Object args) {
        handle((BayeuxClient) sender, (ClientUnsubscribeEvent) args);
    }

    public void handle(BayeuxClient session, ClientUnsubscribeEvent data) {
        try {
            SubscriberEvents.handleClientUnsubscribe(session, data);
        } catch (Exception ignore) {
        }
    }

    public ClientUnsubscribeHandler() {
    }
}
