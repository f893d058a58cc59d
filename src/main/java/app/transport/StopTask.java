package app.transport;

import app.network.VoidDelegate;

class StopTask extends VoidDelegate {
  final IceAgent owner;
  final IceAgent target;
  StopTask(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Runs checkCompletion on the target; an Exception from it is caught and dropped.
   */
  @Override
  public void invoke() {

    try {
      target.checkCompletion();
    }
    catch (Exception exc) {
    }
  }
}
