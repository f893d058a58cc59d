/*
 * Adapts a three-argument delegate to onStunRequest on the target MediaSession, casting to
 * StunMessage, Candidate and TransportAddress.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class SessionStunMessageObserver extends TripleSinkDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionStunMessageObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object instance, Object candidate, Object localEndPoint) {
    forward((StunMessage)instance, (Candidate)candidate, (TransportAddress)localEndPoint);
  }
  public void forward(StunMessage instance, Candidate candidate, TransportAddress localEndPoint) {

    // Exceptions from onStunRequest are dropped, but a ClassCastException from the casts in invoke
    // reaches the caller.
    try {
      target.onStunRequest(instance, candidate, localEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
