package app.transport;

import app.network.TripleSinkDelegate;

class SocketStunMessageObserver extends TripleSinkDelegate {
  final NetworkSocket owner;
  final NetworkSocket target;
  SocketStunMessageObserver(NetworkSocket owner, NetworkSocket target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * The casts come before the try, so mistyped arguments raise ClassCastException to the caller.
   * Exceptions thrown by deliverRtcp are swallowed.
   */
  @Override
  public void invoke(Object instance, Object localCandidate, Object remoteEndPoint) {
    forward((StunMessage2)instance, (IceCandidate2)localCandidate, (Endpoint2)remoteEndPoint);
  }
  public void forward(StunMessage2 instance, IceCandidate2 localCandidate, Endpoint2 remoteEndPoint) {

    try {
      target.deliverRtcp(instance, localCandidate, remoteEndPoint);
    }
    catch (Exception exc) {
    }
  }
}
