package app.transport;

import app.network.VoidDelegate;

class InitTask extends VoidDelegate {
  final IceAgent owner;
  final IceAgent target;
  InitTask(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Calls getLocalUser and discards its result and any Exception.
   */
  @Override
  public void invoke() {

    try {
      target.getLocalUser();
    }
    catch (Exception exc) {
    }
  }
}
