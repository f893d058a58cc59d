package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.JoinSuccessArgs;

/**
 * Casts the event to JoinSuccessArgs for handleJoinSuccess; its exceptions are discarded.
 */
final class JoinSuccessHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onJoinSuccess((JoinSuccessArgs)param);
    }

    public void onJoinSuccess(JoinSuccessArgs param) {
        try {
            WelbeViaConference.handleJoinSuccess(param);
        } catch (Exception ex) {

        }
    }
}
