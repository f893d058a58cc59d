/*
 * Listener that handleClientSubscribe adds for each "/fm/subscribers" channel. It casts each
 * received object to PublishingMessage, passes it to dispatchClientEvent and discards any
 * exception.
 */
package fm.subscribers;

import app.network.Callback2;
import app.messaging.PublishingMessage;

final class ClientEventHandler extends  Callback2 {
    @Override
    public void invoke(Object o) {
        handle((PublishingMessage) o);
    }

    public void handle(PublishingMessage m) {
        try {
            SubscriberEvents.dispatchClientEvent(m);
        } catch (Exception ignore) {
        }
    }

    public  ClientEventHandler() {
    }
}
