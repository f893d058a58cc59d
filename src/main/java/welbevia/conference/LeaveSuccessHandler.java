package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.LeaveSuccessArgs;

/**
 * Casts the event to LeaveSuccessArgs for handleLeaveSuccess; its exceptions are discarded.
 */
final class LeaveSuccessHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onLeaveSuccess((LeaveSuccessArgs)param);
    }

    public void onLeaveSuccess(LeaveSuccessArgs param) {
        try {
            WelbeViaConference.handleLeaveSuccess(param);
        } catch (Exception ex) {

        }
    }
}
