/*
 * Adapts a three-argument delegate to onRtpPacket on the target MediaSession, casting to
 * RtpDatagram, Candidate and TransportAddress.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class SessionTurnMessageObserver extends TripleSinkDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionTurnMessageObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object instance, Object candidate, Object localEndPoint) {
    forward((RtpDatagram)instance, (Candidate)candidate, (TransportAddress)localEndPoint);
  }
  public void forward(RtpDatagram instance, Candidate candidate, TransportAddress localEndPoint) {

    try {
      // Only failures of onRtpPacket are caught; cast failures in invoke propagate to the caller.
      target.onRtpPacket(instance, candidate, localEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
