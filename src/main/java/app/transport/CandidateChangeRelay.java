/*
 * Forwards a MessageHolder result to Link.handleCandidateChange. The cast in invoke throws on any
 * other result type.
 */
package app.transport;

import app.network.Callback2;

class CandidateChangeRelay extends Callback2
{
    final Link outer;
    final Link target;

    CandidateChangeRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((MessageHolder)result);
    }

    public void handle(MessageHolder messageHolder){
        // An exception from the handler stops here and is discarded.
        try {
            target.handleCandidateChange(messageHolder);
        } catch (Exception e) {

        }
    }
}
