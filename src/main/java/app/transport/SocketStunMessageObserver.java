/*
 * Adapts a three-argument delegate to deliverRtcp on the target MediaTransport, casting to
 * StunMessage, Candidate and TransportAddress.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class SocketStunMessageObserver extends TripleSinkDelegate {
  final MediaTransport owner;
  final MediaTransport target;
  SocketStunMessageObserver(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object instance, Object localCandidate, Object remoteEndPoint) {
    forward((StunMessage)instance, (Candidate)localCandidate, (TransportAddress)remoteEndPoint);
  }
  public void forward(StunMessage instance, Candidate localCandidate, TransportAddress remoteEndPoint) {

    try {
      // Exceptions from deliverRtcp are swallowed here, but a ClassCastException from the casts in
      // invoke is not.
      target.deliverRtcp(instance, localCandidate, remoteEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
