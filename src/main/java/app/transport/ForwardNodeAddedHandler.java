/*
 * Passes a callback to an IceAgent: invoke casts the sender to ExceptionNameResult and hands it to
 * the target's handleRemoteFailure, swallowing any Exception from it.
 */
package app.transport;

import app.network.Callback2;

class ForwardNodeAddedHandler extends Callback2 {

    final IceAgent owner;
    final IceAgent target;

    ForwardNodeAddedHandler(IceAgent owner, IceAgent target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((ExceptionNameResult)sender);
    }

    public void forward(ExceptionNameResult result)
    {
        try {
            this.target.handleRemoteFailure(result);
        }
        catch (Exception ex) { }
    }
}
