/*
 * Forwards each candidate the link reports to AIR as an onCandidate status event. The level is the
 * formatted config of the Channel passed as the callback argument.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

/**
 * Dispatches "onCandidate" to the AIR context.
 */
class CandidateListener extends Callback2 {
    final AdobeLinkContext owner;
    final FREContext context;

    CandidateListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override()
    public void invoke(final Object arg1) {
        handleCandidate((Channel)arg1);
    }

    public void handleCandidate(final Channel sender) {
        context.dispatchStatusEventAsync("onCandidate", sender.getConfig().format());
    }
}
