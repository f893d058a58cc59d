/*
 * Passes a callback to a Conference: invoke casts the sender to IceMessage and hands it to the
 * target's onConnectRequested, swallowing any Exception from it.
 */
package app.transport;

import app.network.Callback2;

class ForwardConnectRequestedHandler extends Callback2 {

    final Conference owner;
    final Conference target;

    ForwardConnectRequestedHandler(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((IceMessage)sender);
    }

    public void forward(IceMessage res)
    {
        try {
            this.target.onConnectRequested(res);
        }
        catch (Exception ex) { }
    }
}
