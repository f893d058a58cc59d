/*
 * Sends a failed permission extension to CandidatePair.onPermissionError, which reports the
 * failure through the local candidate's refresh handler; any Exception from it is swallowed.
 */
package app.transport;

import app.network.Callback2;

class ForwardPermissionErrorHandler extends Callback2 {

    final CandidatePair owner;
    final CandidatePair target;

    ForwardPermissionErrorHandler(CandidatePair owner, CandidatePair target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((ExceptionPayloadResult)sender);
    }

    public void forward(ExceptionPayloadResult entry)
    {
        try {
            this.target.onPermissionError(entry);
        }
        catch (Exception ex) { }
    }
}
