/*
 * Sends a failed relay refresh to CandidatePair.onRefreshFailure, which reports it through the
 * local candidate's refresh handler while the loop runs; any Exception from it is swallowed.
 */
package app.transport;

import app.network.Callback2;

class ForwardRefreshFailureHandler extends Callback2 {

    final CandidatePair owner;
    final CandidatePair target;

    ForwardRefreshFailureHandler(CandidatePair owner, CandidatePair target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((ErrorEvent)sender);
    }

    public void forward(ErrorEvent entry)
    {
        try {
            this.target.onRefreshFailure(entry);
        }
        catch (Exception ex) { }
    }
}
