package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.SubscriberMessage;

/**
 * Casts to SubscriberMessage for handleMessage; exceptions, including the user callback's, are
 * discarded.
 */
final class MessageHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onMessage((SubscriberMessage)param);
    }

    public void onMessage(SubscriberMessage param) {
        try {
            WelbeViaConference.handleMessage(param);
        } catch (Exception ex) {

        }
    }
}
