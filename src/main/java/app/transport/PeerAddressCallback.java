package app.transport;

import app.network.Callback2;

/**
 * Casts to Endpoint2 and passes it to TurnServer.onAllocationExpired using the relay field; exceptions are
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
        this.handlePeerAddress((Endpoint2)(t));
    }

    public void handlePeerAddress(Endpoint2 remoteAddress)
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
