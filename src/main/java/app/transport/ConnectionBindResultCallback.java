package app.transport;

import app.network.Callback2;
import app.network.StatusEvent;

/**
 * Casts to StatusEvent and passes it to TurnServer.onAcceptFailed using the relay field; exceptions
 * are dropped.
 */
class ConnectionBindResultCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ConnectionBindResultCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object s)
    {
        this.handleBindResult((StatusEvent)(s));
    }

    public void handleBindResult(StatusEvent ev)
    {
        try
        {
            this.relay.onAcceptFailed(ev);
        }
        catch(Exception ex)
        {

        }
    }
}
