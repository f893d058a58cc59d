package app.transport;

import app.network.Callback2;

/**
 * Passes the response to TurnServer.onPeerData using the relay field; any exception it throws is
 * dropped.
 */
class RelayResponseCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    RelayResponseCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object r)
    {
        this.handleResponse((OutboundPacket)(r));
    }

    public void handleResponse(OutboundPacket type)
    {
        try
        {
            this.relay.onPeerData(type);
        }
        catch(Exception ex)
        {

        }
    }
}
