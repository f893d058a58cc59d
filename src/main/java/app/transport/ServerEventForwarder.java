/*
 * Forwards an InfoList event to the target conference's onLinkUpReceived.
 */
package app.transport;

import app.network.Callback2;

class ServerEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    ServerEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        this.handle((InfoList)event);
    }

    public void handle(InfoList event)
    {
        try
        {
            // Handler exceptions are swallowed, but an event of the wrong type still fails the
            // cast in invoke.
            this.target.onLinkUpReceived(event);
        }
        catch (Exception e) {}
    }
}
