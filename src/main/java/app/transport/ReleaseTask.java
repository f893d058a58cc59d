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
   * Calls checkActivityWrapper on the target and discards any Exception.
   */
  @Override
  public void invoke() {

    try {
      target.checkActivityWrapper();
    }
    catch (Exception exc) {
    }
  }
}
