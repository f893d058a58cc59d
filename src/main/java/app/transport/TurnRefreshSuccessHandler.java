package app.transport;

import app.network.Callback2;

/**
 * Same as TurnDeallocateSuccessHandler, but routes each TurnEvent to handleChannelEventAlt. Handler
 * exceptions are swallowed, while a wrong result type still throws.
 */
class TurnRefreshSuccessHandler extends Callback2
{
    final TurnCandidate outer;
    final TurnCandidate target;

    TurnRefreshSuccessHandler(TurnCandidate outer, TurnCandidate target)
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
        try {
            target.onRefreshSuccess(turnEvent);
        } catch (Exception e) {

        }
    }
}
