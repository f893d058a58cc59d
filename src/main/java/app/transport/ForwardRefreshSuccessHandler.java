/*
 * Sends a successful relay refresh to CandidatePair.onRefreshSuccess, which only logs it; any
 * Exception from it is swallowed.
 */
package app.transport;

import app.network.Callback2;

class ForwardRefreshSuccessHandler extends Callback2 {

    final CandidatePair owner;
    final CandidatePair target;

    ForwardRefreshSuccessHandler(CandidatePair owner, CandidatePair target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((EmptyResponse)sender);
    }

    public void forward(EmptyResponse value)
    {
        try {
            this.target.onRefreshSuccess(value);
        }
        catch (Exception ex) { }
    }
}
