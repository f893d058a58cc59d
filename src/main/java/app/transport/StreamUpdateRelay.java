/*
 * The agent's relay-failure listener: casts each result to CandidateRelatedInfo and calls
 * Link.handleStreamUpdate, which dispatches the raw packet data.
 */
package app.transport;

import app.network.Callback2;

class StreamUpdateRelay extends Callback2
{
    final Link outer;
    final Link target;

    StreamUpdateRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((CandidateRelatedInfo)result);
    }

    public void handle(CandidateRelatedInfo candidateRelatedInfo){
        // Any exception thrown by the handler is discarded here.
        try {
            target.handleStreamUpdate(candidateRelatedInfo);
        } catch (Exception e) {

        }
    }
}
