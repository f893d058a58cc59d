/*
 * Forwards a TurnResponse result to TurnCandidate.onDeallocateFailure; the cast in invoke throws
 * on any other type, while handler exceptions are swallowed.
 */
package app.transport;

import app.network.Callback2;

class TurnDeallocateFailureHandler extends Callback2
{
    final TurnCandidate outer;
    final TurnCandidate target;

    TurnDeallocateFailureHandler(TurnCandidate outer, TurnCandidate target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((TurnResponse)result);
    }

    public void handle(TurnResponse turnResult){
        // Exceptions from onDeallocateFailure end here without being logged.
        try {
            target.onDeallocateFailure(turnResult);
        } catch (Exception e) {

        }
    }
}
