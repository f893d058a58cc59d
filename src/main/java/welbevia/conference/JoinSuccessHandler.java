package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.SubscriberList;

/**
 * Casts the event to SubscriberList for handleJoinSuccess; its exceptions are discarded.
 */
final class JoinSuccessHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onJoinSuccess((SubscriberList)param);
    }

    public void onJoinSuccess(SubscriberList param) {
        try {
            WelbeViaConference.handleJoinSuccess(param);
        } catch (Exception ex) {

        }
    }
}
