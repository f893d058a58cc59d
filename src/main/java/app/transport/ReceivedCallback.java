package app.transport;

import app.network.Callback2;

/**
 * Passes the argument to TurnServer.access$4100 using the relay field; exceptions are dropped.
 */
class ReceivedCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ReceivedCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object s)
    {
        try
        {
            TurnServer.access$4100(this.relay, s);
        }
        catch(Exception ex)
        {

        }
    }
}
