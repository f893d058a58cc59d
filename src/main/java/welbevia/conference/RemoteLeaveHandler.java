package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.UserLeaveArgs;

/**
 * Casts the event to UserLeaveArgs for handleRemoteLeave; its exceptions are discarded.
 */
final class RemoteLeaveHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onRemoteLeave((UserLeaveArgs)param);
    }

    public void onRemoteLeave(UserLeaveArgs remoteLeave) {
        try {
            WelbeViaConference.handleRemoteLeave(remoteLeave);
        } catch (Exception ex) {

        }
    }
}
