package app.transport;

import app.network.Callback2;

/**
 * Passes the argument to TurnServer.receiveLoop using the relay field; exceptions are dropped.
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
            this.relay.receiveLoop(s);
        }
        catch(Exception ex)
        {

        }
    }
}
