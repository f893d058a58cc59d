package app.transport;

import app.network.VoidDelegate;

class ResumeTask extends VoidDelegate {
  final IceAgent owner;
  final IceAgent target;
  ResumeTask(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Runs onRelayFailureDetectedWrapper on the target; an Exception it throws never reaches the caller.
   */
  @Override
  public void invoke() {

    try {
      target.onRelayFailureDetectedWrapper();
    }
    catch (Exception exc) {
    }
  }
}
