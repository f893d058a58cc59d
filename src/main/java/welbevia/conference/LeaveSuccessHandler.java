package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.TaggedNode;

/**
 * Casts the event to TaggedNode for handleLeaveSuccess; its exceptions are discarded.
 */
final class LeaveSuccessHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onLeaveSuccess((TaggedNode)param);
    }

    public void onLeaveSuccess(TaggedNode param) {
        try {
            WelbeViaConference.handleLeaveSuccess(param);
        } catch (Exception ex) {

        }
    }
}
