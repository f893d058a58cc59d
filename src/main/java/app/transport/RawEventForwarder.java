/*
 * Passes any event object, without a cast, to the target conference's onLinkTimeout.
 */
package app.transport;

import app.network.Callback2;

class RawEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    RawEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        try
        {
            // Exceptions are discarded, so the invoker never sees them.
            this.target.onLinkTimeout(event);
        }
        catch (Exception e) { }
    }
}
