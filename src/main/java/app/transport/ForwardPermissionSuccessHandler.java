/*
 * Sends a successful permission extension to CandidatePair.onPermissionSuccess, which pushes the
 * pair's permission expiry five minutes ahead; any Exception from it is swallowed.
 */
package app.transport;

import app.network.Callback2;

class ForwardPermissionSuccessHandler extends Callback2 {

    final CandidatePair owner;
    final CandidatePair target;

    ForwardPermissionSuccessHandler(CandidatePair owner, CandidatePair target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((PayloadResult)sender);
    }

    public void forward(PayloadResult value)
    {
        try {
            this.target.onPermissionSuccess(value);
        }
        catch (Exception ex) { }
    }
}
