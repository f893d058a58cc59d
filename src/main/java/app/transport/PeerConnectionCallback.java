/*
 * A Callback2 whose invoke hands a connection result to a TurnServer handler through handleResult.
 */
package app.transport;

import app.network.Callback2;

/**
 * Casts to ConnectionInfo and passes it to TurnServer.onPeerConnection using relay; exceptions are
 * dropped.
 */
class PeerConnectionCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    PeerConnectionCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object r)
    {
        // The cast sits outside the try, so an argument of another type throws ClassCastException
        // to the caller.
        this.handleResult((ConnectionInfo)(r));
    }

    public void handleResult(ConnectionInfo ev)
    {
        try
        {
            this.relay.onPeerConnection(ev);
        }
        catch(Exception ex)
        {

        }
    }
}
