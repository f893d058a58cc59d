/*
 * Hands an exception passed in as callback data to the held link's failCreate, so the link records
 * that a create failed.
 */
package app.transport;

import app.network.Callback2;

class CreateFailureCallback
    extends Callback2
{
    final AbstractLink owner;

    final AbstractLink link;

    CreateFailureCallback(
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
        onError((Exception) data);
    }

    public void onError(Exception error) {
        try {
            // Anything failCreate throws is caught and dropped, so the invoker is never told of
            // it.
            link.failCreate(error);
        }
        catch (Exception exception) {
            // Ignore
        }
    }
}
