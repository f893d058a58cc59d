/*
 * Installed by acceptInternal as the set observer; casts the result to AcceptFailureResult and
 * calls Link.handleAcceptFailure.
 */
package app.transport;

import app.network.Callback2;

class OfferFailureRelay extends Callback2
{
    final Link outer;
    final Link target;

    OfferFailureRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((AcceptFailureResult)result);
    }

    public void handle(AcceptFailureResult exRes){
        // Any exception thrown by the handler is discarded here.
        try{
            target.handleAcceptFailure(exRes);
        } catch (Exception e) {

        }
    }
}
