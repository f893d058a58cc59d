package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.FailureResult;

/**
 * Casts the event to FailureResult for handleRemoteJoin; its exceptions are discarded.
 */
final class RemoteJoinHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onRemoteJoin((FailureResult) param);
    }

    public void onRemoteJoin(FailureResult failure) {
        try {
            WelbeViaConference.handleRemoteJoin(failure);
        } catch (Exception ex) {

        }
    }
}
