package app.transport;

import app.network.Callback2;

/**
 * Casts to TransportAddress and passes it to TurnServer.onAllocationExpired using the relay field; exceptions are
 * dropped.
 */
class PeerAddressCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    PeerAddressCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object t)
    {
        this.handlePeerAddress((TransportAddress)(t));
    }

    public void handlePeerAddress(TransportAddress remoteAddress)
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
