package app.transport;

import app.network.Callback2;
import app.network.FailureBase;

/**
 * Casts to FailureBase and passes it to TurnServer.onReceiveFailed using the relay field; exceptions
 * are dropped.
 */
class ErrorCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ErrorCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = owner;
        this.relay = relay;
    }

    @Override
    public void invoke(Object n)
    {
        this.handleError((FailureBase)(n));
    }

    public void handleError(FailureBase error)
    {
        try
        {
            this.relay.onReceiveFailed(error);
        }
        catch(Exception ex)
        {

        }
    }
}
