package app.transport;

import app.network.Callback2;

class ForwardSessionObserver extends Callback2 {
  final IceAgent owner;
  final IceAgent target;
  ForwardSessionObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Expects an Candidate; another type fails the cast before the try. queueOrSendCandidate
   * failures are dropped.
   */
  @Override
  public void invoke(Object o) {

    forward((Candidate)o);
  }
  public void forward(Candidate candidate) {

    try {
      target.queueOrSendCandidate(candidate);
    }
    catch (Exception exc) {
    }
  }
}
