/*
 * Passes a callback to a Conference: invoke casts the sender to ErrorEventHolder and hands it to
 * the target's onPeerRemoved, swallowing any Exception from it.
 */
package app.transport;

import app.network.Callback2;

class ForwardPeerRemovedHandler extends Callback2 {

    final Conference owner;
    final Conference target;

    ForwardPeerRemovedHandler(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((ErrorEventHolder)sender);
    }

    public void forward(ErrorEventHolder entry)
    {
        try {
            this.target.onPeerRemoved(entry);
        }
        catch (Exception ex) { }
    }
}
