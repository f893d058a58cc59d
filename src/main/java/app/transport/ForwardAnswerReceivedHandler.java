/*
 * Passes a callback to a Conference: invoke casts the sender to HandleRequest and hands it to the
 * target's onAnswerReceived, swallowing any Exception from it.
 */
package app.transport;

import app.network.Callback2;

class ForwardAnswerReceivedHandler extends Callback2 {

    final Conference owner;
    final Conference target;

    ForwardAnswerReceivedHandler(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A wrong sender type fails in this cast, outside the try, so it does propagate.
        forward((HandleRequest)sender);
    }

    public void forward(HandleRequest phase)
    {
        try {
            this.target.onAnswerReceived(phase);
        }
        catch (Exception ex) { }
    }
}
