/*
 * Passes a callback to a Conference: invoke casts the sender to DataEventHolder and hands it to
 * the target's onOfferAnswerCreated, swallowing any Exception from it.
 */
package app.transport;

import app.network.Callback2;

class ForwardOfferAnswerCreatedHandler extends Callback2 {

    final Conference owner;
    final Conference target;

    ForwardOfferAnswerCreatedHandler(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((DataEventHolder)sender);
    }

    public void forward(DataEventHolder hold2)
    {
        try {
            this.target.onOfferAnswerCreated(hold2);
        }
        catch (Exception ex) { }
    }
}
