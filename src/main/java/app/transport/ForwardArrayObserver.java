/*
 * Adapts a four-argument send-filter callback to queueExtensionsWrapper on the target IceAgent.
 */
package app.transport;

import app.network.SendFilter;

class ForwardArrayObserver extends SendFilter {
  final IceAgent owner;
  final IceAgent target;
  ForwardArrayObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void process(Object _instance, Object _localCandidate, Object _remoteEndPoint, Object _state) {
    // These casts run before forward's try, so an argument of the wrong type throws
    // ClassCastException out of process; a null passes every cast.
    forward((RtcpPacket[])_instance, (Candidate)_localCandidate, (TransportAddress)_remoteEndPoint, (MediaSession)_state);
  }
  public void forward(RtcpPacket[] instance, Candidate localCandidate, TransportAddress remoteEndPoint, MediaSession state) {

    // Exceptions from queueExtensionsWrapper are caught and dropped.
    try {
      target.queueExtensionsWrapper(instance, localCandidate, remoteEndPoint, state);
    }
    catch (Exception exc) {
    }
  }
}
