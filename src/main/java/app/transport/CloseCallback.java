/*
 * When invoked with no argument, asks the held link to finish an accept through completeAccept.
 */
package app.transport;

import app.network.VoidDelegate;

class CloseCallback
    extends VoidDelegate
{
    final AbstractLink owner;

    final AbstractLink link;

    CloseCallback(
        AbstractLink owner,
        AbstractLink link
        )
    {
        super();
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void invoke() {
        // Any exception from completeAccept is caught and dropped, so whoever invokes this
        // callback never sees it.
        try {
            link.completeAccept();
        }
        catch (Exception exception) {
            // Ignore
        }
    }
}
