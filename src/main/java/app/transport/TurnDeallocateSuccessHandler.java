/*
 * Forwards a TurnEvent result to TurnCandidate.onDeallocateSuccess; the cast in invoke throws on
 * any other type, while handler exceptions are swallowed.
 */
package app.transport;

import app.network.Callback2;

class TurnDeallocateSuccessHandler extends Callback2
{
    final TurnCandidate outer;
    final TurnCandidate target;

    TurnDeallocateSuccessHandler(TurnCandidate outer, TurnCandidate target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((TurnEvent)result);
    }

    public void handle(TurnEvent turnEvent){
        // Exceptions from onDeallocateSuccess end here without being logged.
        try {
            target.onDeallocateSuccess(turnEvent);
        } catch (Exception e) {

        }
    }
}
