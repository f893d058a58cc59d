/*
 * Adapts a three-argument delegate to dispatchPacket on the target MediaTransport, casting to a
 * byte array, a Candidate and a TransportAddress.
 */
package app.transport;

import app.network.TripleSinkDelegate;

class SocketBytesObserver extends TripleSinkDelegate {
  final MediaTransport owner;
  final MediaTransport target;
  SocketBytesObserver(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object instance, Object localCandidate, Object localEndPoint) {
    forward((byte[])instance, (Candidate)localCandidate, (TransportAddress)localEndPoint);
  }
  public void forward(byte[] instance, Candidate localCandidate, TransportAddress localEndPoint) {

    // dispatchPacket Exceptions are swallowed, but the casts in invoke happen outside this try and
    // can still throw.
    try {
      target.dispatchPacket(instance, localCandidate, localEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
