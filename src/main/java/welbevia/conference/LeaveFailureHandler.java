package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.TaggedResource;

/**
 * Casts the event to TaggedResource for handleLeaveFailure; its exceptions are discarded.
 */
final class LeaveFailureHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onLeaveFailure((TaggedResource)param);
    }

    public void onLeaveFailure(TaggedResource param) {
        try {
            WelbeViaConference.handleLeaveFailure(param);
        } catch (Exception ex) {

        }
    }
}
