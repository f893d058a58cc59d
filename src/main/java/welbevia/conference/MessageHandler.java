package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.JoinReceiveArgs;

/**
 * Casts to JoinReceiveArgs for handleMessage; exceptions, including the user callback's, are
 * discarded.
 */
final class MessageHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onMessage((JoinReceiveArgs)param);
    }

    public void onMessage(JoinReceiveArgs param) {
        try {
            WelbeViaConference.handleMessage(param);
        } catch (Exception ex) {

        }
    }
}
