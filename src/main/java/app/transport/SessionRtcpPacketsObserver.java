/*
 * Adapts a three-argument delegate to onRtcpPackets on the target MediaSession, casting to an
 * RtcpPacket array, a Candidate and a TransportAddress.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class SessionRtcpPacketsObserver extends TripleSinkDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionRtcpPacketsObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object instance, Object localCandidate, Object remoteEndPoint) {
    forward((RtcpPacket[])instance, (Candidate)localCandidate, (TransportAddress)remoteEndPoint);
  }
  public void forward(RtcpPacket[] instance, Candidate localCandidate, TransportAddress remoteEndPoint) {

    // The casts run in invoke before this try, so a wrong type escapes; only onRtcpPackets
    // failures are swallowed here.
    try {
      target.onRtcpPackets(instance, localCandidate, remoteEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
