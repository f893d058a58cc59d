package app.transport;

import app.network.Callback2;

/**
 * Same as TurnDeallocateFailureHandler, but routes each TurnResponse to handleChannelResponseAlt. Handler
 * exceptions are swallowed, while a wrong type still throws.
 */
class TurnRefreshFailureHandler extends Callback2
{
    final TurnCandidate outer;
    final TurnCandidate target;

    TurnRefreshFailureHandler(TurnCandidate outer, TurnCandidate target)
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
        try {
            target.onRefreshFailure(turnResult);
        } catch (Exception e) {

        }
    }
}
