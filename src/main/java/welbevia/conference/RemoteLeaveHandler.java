package welbevia.conference;

import app.network.Callback2;
import app.transfer.result.PendingResult;

/**
 * Casts the event to PendingResult for handleRemoteLeave; its exceptions are discarded.
 */
final class RemoteLeaveHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onRemoteLeave((PendingResult)param);
    }

    public void onRemoteLeave(PendingResult failure) {
        try {
            WelbeViaConference.handleRemoteLeave(failure);
        } catch (Exception ex) {

        }
    }
}
