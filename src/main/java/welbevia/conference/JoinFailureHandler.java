package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.TaggedFileInfo;

/**
 * Casts the event to TaggedFileInfo for handleJoinFailure; its exceptions are discarded.
 */
final class JoinFailureHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onJoinFailure((TaggedFileInfo)param);
    }

    public void onJoinFailure(TaggedFileInfo param) {
        try {
            WelbeViaConference.handleJoinFailure(param);
        } catch (Exception ex) {

        }
    }
}
