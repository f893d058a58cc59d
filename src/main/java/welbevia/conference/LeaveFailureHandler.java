package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.LeaveFailureArgs;

/**
 * Casts the event to LeaveFailureArgs for handleLeaveFailure; its exceptions are discarded.
 */
final class LeaveFailureHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onLeaveFailure((LeaveFailureArgs)param);
    }

    public void onLeaveFailure(LeaveFailureArgs param) {
        try {
            WelbeViaConference.handleLeaveFailure(param);
        } catch (Exception ex) {

        }
    }
}
