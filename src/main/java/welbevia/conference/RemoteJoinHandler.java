package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.UserJoinArgs;

/**
 * Casts the event to UserJoinArgs for handleRemoteJoin; its exceptions are discarded.
 */
final class RemoteJoinHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onRemoteJoin((UserJoinArgs) param);
    }

    public void onRemoteJoin(UserJoinArgs remoteJoin) {
        try {
            WelbeViaConference.handleRemoteJoin(remoteJoin);
        } catch (Exception ex) {

        }
    }
}
