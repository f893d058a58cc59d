package app.transport;

import app.network.Callback2;

/**
 * Casts to ConnectionInfo and passes it to TurnServer.access$3300 using relay; exceptions are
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
            TurnServer.access$3300(this.relay, ev);
        }
        catch(Exception ex)
        {

        }
    }
}
