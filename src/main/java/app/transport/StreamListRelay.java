/*
 * The agent's completed listener: casts each result to CandidateSet and calls
 * Link.handleStreamList, which publishes the active streams and reports the link up.
 */
package app.transport;

import app.network.Callback2;

class StreamListRelay extends Callback2
{
    final Link outer;
    final Link target;

    StreamListRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((CandidateSet)result);
    }

    public void handle(CandidateSet candidateSetInfo){
        // Any exception thrown by the handler is discarded here.
        try {
            target.handleStreamList(candidateSetInfo);
        } catch (Exception e) {

        }
    }
}
