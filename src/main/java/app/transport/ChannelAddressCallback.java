package app.transport;

import app.network.Callback2;

/**
 * Casts to Endpoint2 and passes it to TurnServer.access$3400 using the relay field; exceptions are
 * dropped.
 */
class ChannelAddressCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ChannelAddressCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object t)
    {
        this.handleChannelAddress((Endpoint2)(t));
    }

    public void handleChannelAddress(Endpoint2 remoteAddress)
    {
        try
        {
            TurnServer.access$3400(this.relay, remoteAddress);
        }
        catch(Exception ex)
        {

        }
    }
}
