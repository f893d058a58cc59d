package app.transport;

import app.network.Callback2;

/**
 * Casts to ConnectionInfo and passes it to TurnServer.onPeerConnection using relay; exceptions are
 * dropped.
 */
class ResultCallback2 extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ResultCallback2(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object r)
    {
        this.handleResult((ConnectionInfo)(r));
    }

    public void handleResult(ConnectionInfo ev)
    {
        try
        {
            this.relay.onPeerConnection(ev);
        }
        catch(Exception ex)
        {

        }
    }
}
