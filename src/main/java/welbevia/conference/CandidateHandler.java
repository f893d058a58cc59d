/*
 * Casts each candidate event to Channel and passes it to WelbeViaConference.handleCandidate,
 * discarding any exception that call throws.
 */
package welbevia.conference;

import app.network.Callback2;
import app.transport.Channel;

final class CandidateHandler extends Callback2 {
    @Override
    public void invoke(Object sender) {
        onCandidate((Channel)sender);
    }

    public void onCandidate(Channel eventArgs) {
        try {
            WelbeViaConference.handleCandidate(eventArgs);
        } catch (Exception ex) {

        }
    }
}
