package app.transport;

import app.network.AcceptEvent;
import app.network.Callback2;

/**
 * Casts to AcceptEvent and passes it to TurnServer.onAccepted using the relay field; exceptions
 * are dropped.
 */
class StatusCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    StatusCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object u)
    {
        this.handleStatus((AcceptEvent)(u));
    }

    public void handleStatus(AcceptEvent ec)
    {
        try
        {
            this.relay.onAccepted(ec);
        }
        catch(Exception ex)
        {

        }
    }
}
