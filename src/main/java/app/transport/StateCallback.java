/*
 * Passes the Link delivered as callback data to the held link's notifyInitialized, and drops any
 * exception that call throws.
 */
package app.transport;

import app.network.Callback2;

class StateCallback
    extends Callback2
{
    final AbstractLink owner;

    final AbstractLink link;

    StateCallback(
        AbstractLink owner,
        AbstractLink link
        )
    {
        super();
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void invoke(Object data) {
        // The cast runs outside the try, so data that is not a Link throws ClassCastException to
        // the invoker.
        onState((Link) data);
    }

    public void onState(Link state) {
        try {
            link.notifyInitialized(state);
        }
        catch (Exception exception) {
            // Ignore
        }
    }
}
