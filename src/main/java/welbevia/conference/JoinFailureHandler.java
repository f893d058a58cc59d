package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.JoinFailureArgs;

/**
 * Casts the event to JoinFailureArgs for handleJoinFailure; its exceptions are discarded.
 */
final class JoinFailureHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onJoinFailure((JoinFailureArgs)param);
    }

    public void onJoinFailure(JoinFailureArgs param) {
        try {
            WelbeViaConference.handleJoinFailure(param);
        } catch (Exception ex) {

        }
    }
}
