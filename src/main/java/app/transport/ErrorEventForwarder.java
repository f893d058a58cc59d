/*
 * Forwards a Channel event to the target conference's raiseLinkCandidate.
 */
package app.transport;

import app.network.Callback2;

class ErrorEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    ErrorEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        this.handle((Channel)event);
    }

    public void handle(Channel event)
    {
        try
        {
            // Any exception from the handler is discarded, so the callback's caller never sees it.
            // A failed cast in invoke still propagates.
            this.target.raiseLinkCandidate(event);
        }
        catch (Exception e) { }
    }
}
