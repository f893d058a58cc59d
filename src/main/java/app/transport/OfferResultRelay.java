/*
 * Installed by createInternal as the failure observer; casts the result to ErrorResponse and calls
 * Link.handleOfferFailure.
 */
package app.transport;

import app.network.Callback2;

class OfferResultRelay extends Callback2
{
    final Link outer;
    final Link target;

    OfferResultRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((ErrorResponse)result);
    }

    public void handle(ErrorResponse errResponse){
        // Any exception thrown by the handler is discarded here.
        try {
            target.handleOfferFailure(errResponse);
        } catch (Exception e) {

        }
    }
}
