/*
 * Adapts a five-argument delegate to queueFormatWrapper on the target IceAgent. It casts each
 * Object to its expected type in order: RtpDatagram, Candidate, TransportAddress, MediaFormat,
 * MediaSession.
 */
package app.transport;

import app.network.FiveArgDelegate;

class ForwardFiveArgObserver extends FiveArgDelegate {
  final IceAgent owner;
  final IceAgent target;
  ForwardFiveArgObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object message, Object localCandidate, Object remoteEndPoint, Object details, Object state) {
    forward((RtpDatagram)message, (Candidate)localCandidate, (TransportAddress)remoteEndPoint, (MediaFormat)details, (MediaSession)state);
  }
  public void forward(RtpDatagram message, Candidate localCandidate, TransportAddress remoteEndPoint, MediaFormat details, MediaSession state) {

    // The casts happen before this try, so only Exceptions from queueFormatWrapper itself are
    // swallowed here.
    try {
      target.queueFormatWrapper(message, localCandidate, remoteEndPoint, details, state);
    }
    catch (Exception exc) {
    }
  }
}
