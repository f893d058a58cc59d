/*
 * The agent's candidates-gathered listener: casts each result to CandidateAttributes and calls
 * Link.handleRemoteOffer, which dispatches the RTCP data.
 */
package app.transport;

import app.network.Callback2;

class RemoteOfferRelay extends Callback2
{
    final Link outer;
    final Link target;

    RemoteOfferRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((CandidateAttributes)result);
    }

    public void handle(CandidateAttributes candidateAttributes){
        // Any exception thrown by the handler is discarded here.
        try {
            target.handleRemoteOffer(candidateAttributes);
        } catch (Exception e) {

        }
    }
}
