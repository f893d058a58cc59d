package app.transport;

import app.network.Callback2;

/**
 * Passes the argument to TurnServer.access$4200 using the relay field; exceptions are dropped.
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
            TurnServer.access$4200(this.relay, s);
        }
        catch(Exception ex)
        {

        }
    }
}
