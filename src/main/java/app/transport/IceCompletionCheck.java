package app.transport;

import app.network.VoidDelegate;

class IceCompletionCheck extends VoidDelegate {
  final IceAgent owner;
  final IceAgent target;
  IceCompletionCheck(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Calls checkIceCompletion and discards its result and any Exception.
   */
  @Override
  public void invoke() {

    try {
      target.checkIceCompletion();
    }
    catch (Exception exc) {
    }
  }
}
