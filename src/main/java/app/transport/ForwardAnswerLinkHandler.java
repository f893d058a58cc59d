/*
 * Passes a link event to a Conference: handle casts the sender to Link and hands it, with the
 * argument, to the target's answerLink.
 */
package app.transport;

import app.network.CompositeHandler;

class ForwardAnswerLinkHandler extends CompositeHandler {

    final Conference owner;
    final Conference target;

    ForwardAnswerLinkHandler(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void handle(Object sender, Object arg) {
        // A sender that is not a Link fails in this cast, outside the try below, so that exception
        // does reach the caller.
        forward((Link)sender, arg);
    }

    public void forward(Link link, Object value2)
    {
        // An Exception from the target is swallowed, so the caller of handle never sees it.
        try {
            this.target.answerLink(link, value2);
        }
        catch (Exception ex) { }
    }
}
