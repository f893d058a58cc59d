package app.transport;

import app.network.Callback2;

/**
 * Casts to TransportAddress and passes it to TurnServer.onAllocationExpired using the relay field; exceptions are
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
        this.handleChannelAddress((TransportAddress)(t));
    }

    public void handleChannelAddress(TransportAddress remoteAddress)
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
