/*
 * Installed by createInternal as the success observer; casts the result to ArrayDescriptionResult
 * and calls Link.handleOfferSuccess.
 */
package app.transport;

import app.network.Callback2;

class OfferSuccessRelay extends Callback2
{
    final Link outer;
    final Link target;

    OfferSuccessRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((ArrayDescriptionResult)result);
    }

    public void handle(ArrayDescriptionResult arrDescResult){
        // Any exception thrown by the handler is discarded here, without a log.
        try        {
            target.handleOfferSuccess(arrDescResult);
        } catch (Exception e) {

        }
    }
}
