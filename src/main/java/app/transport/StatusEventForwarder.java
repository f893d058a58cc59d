/*
 * Forwards an Outcome event to the target conference's onLinkDownReceived.
 */
package app.transport;

import app.network.Callback2;

class StatusEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    StatusEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        this.handle((Outcome)event);
    }

    public void handle(Outcome item)
    {
        try
        {
            // Any exception from the handler is dropped, so the invoker never learns of it.
            this.target.onLinkDownReceived(item);
        }
        catch (Exception e) {}
    }
}
