package app.transport;

import app.network.Callback2;

/**
 * Casts to Endpoint2 and passes it to TurnServer.onAllocationExpired using the relay field; exceptions are
 * dropped.
 */
class ChannelAddressCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ChannelAddressCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = owner;
        this.relay = relay;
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
            this.relay.onAllocationExpired(remoteAddress);
        }
        catch(Exception ex)
        {

        }
    }
}
