/*
 * Forwards a Callback2 event to the target conference's onLinkEstablished after casting it to
 * Link. Exceptions from that handler are printed, not rethrown.
 */
package app.transport;

import app.network.Callback2;

class ClientEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    ClientEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        // A non-Link event fails this cast outside the try in handle, so the exception reaches the
        // caller.
        this.handle((Link)event);
    }

    public void handle(Link channel)
    {
        try
        {
            this.target.onLinkEstablished(channel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
