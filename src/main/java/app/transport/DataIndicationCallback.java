package app.transport;

import app.network.Callback2;
import app.network.ReadyEvent;

/**
 * Casts to ReadyEvent and passes it to TurnServer.onAcceptReady using the relay field; exceptions
 * are dropped.
 */
class DataIndicationCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    DataIndicationCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object s)
    {
        this.handleDataIndication((ReadyEvent)(s));
    }

    public void handleDataIndication(ReadyEvent ev)
    {
        try
        {
            this.relay.onAcceptReady(ev);
        }
        catch(Exception ex)
        {

        }
    }
}
