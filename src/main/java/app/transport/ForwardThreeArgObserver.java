/*
 * Adapts a three-argument delegate to onRemoteCandidateMessage on the target IceAgent, casting to
 * StunMessage, Candidate and TransportAddress in that order.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class ForwardThreeArgObserver extends TripleSinkDelegate {
  final IceAgent owner;
  final IceAgent target;
  ForwardThreeArgObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object _instance, Object _reflexiveCandidate, Object _localEndPoint) {
    forward((StunMessage)_instance, (Candidate)_reflexiveCandidate, (TransportAddress)_localEndPoint);
  }
  public void forward(StunMessage message, Candidate reflexiveCandidate, TransportAddress localEndPoint) {

    // The casts in invoke run before this try, so a wrong argument type escapes as
    // ClassCastException; only failures of the target call are swallowed.
    try {
      target.onRemoteCandidateMessage(message, reflexiveCandidate, localEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
