/*
 * Adapts a two-argument handler to applyRemoteCandidates on the target IceAgent. It casts the
 * first argument to a Candidate array and the second to an SdpDescription.
 */
package app.transport;

import app.network.CompositeHandler;

class ForwardTwoArgObserver extends CompositeHandler {
  final IceAgent owner;
  final IceAgent target;
  ForwardTwoArgObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void handle(Object localCandidates, Object remoteSession) {
    forward((Candidate[])localCandidates, (SdpDescription)remoteSession);
  }
  public void forward(Candidate[] localCandidates, SdpDescription remoteSession) {

    // Exceptions from applyRemoteCandidates are caught and discarded.
    try {
      target.applyRemoteCandidates(localCandidates, remoteSession);
    }
    catch (Exception exc) {
    }
  }
}
