package app.transport;

import app.network.Callback2;

/**
 * Passes the argument to TurnServer.startAllocation using the relay field; exceptions are dropped.
 */
class ObjectCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ObjectCallback(TurnServer relay, TurnServer owner)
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
            this.relay.startAllocation(s);
        }
        catch(Exception ex)
        {

        }
    }
}
