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
   * Calls deadStreamDetected on the target and discards any Exception.
   */
  @Override
  public void invoke() {

    try {
      target.deadStreamDetected();
    }
    catch (Exception exc) {
    }
  }
}
