/*
 * The agent's incoming-stream listener: casts each result to CandidateAddressInfo and calls
 * Link.handleRemoteAnswer, which dispatches the RTP data.
 */
package app.transport;

import app.network.Callback2;

class RemoteAnswerRelay extends Callback2
{
    final Link outer;
    final Link target;

    RemoteAnswerRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((CandidateAddressInfo)result);
    }

    public void handle(CandidateAddressInfo candidateAddressInfo){
        // Any exception thrown by the handler is discarded here.
        try {
            target.handleRemoteAnswer(candidateAddressInfo);
        } catch (Exception e) {

        }
    }
}
