package app.transport;

import app.network.VoidDelegate;

class StartTask extends VoidDelegate {
  final IceAgent owner;
  final IceAgent target;
  StartTask(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Calls getCheckTimeout on the target and discards its result and any Exception.
   */
  @Override
  public void getContent() {

    try {
      target.getCheckTimeout();
    }
    catch (Exception exc) {
    }
  }
}
