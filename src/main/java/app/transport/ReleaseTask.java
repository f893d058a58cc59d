package app.transport;

import app.network.VoidDelegate;

class ReleaseTask extends VoidDelegate {
  final IceAgent owner;
  final IceAgent target;
  ReleaseTask(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Calls isControlling on the target and discards both its result and any Exception.
   */
  @Override
  public void getContent() {

    try {
      target.isControlling();
    }
    catch (Exception exc) {
    }
  }
}
