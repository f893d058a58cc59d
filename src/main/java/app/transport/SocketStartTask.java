package app.transport;

import app.network.VoidDelegate;
import app.network.Log2;

class SocketStartTask extends VoidDelegate {
  final MediaTransport owner;
  final MediaTransport target;
  SocketStartTask(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Runs startIfClosing on the target; an Exception from it is caught and logged.
   */
  @Override
  public void invoke() {

    try {
      target.startIfClosing();
    }
    catch (Exception exc) {
      Log2.logWarn("startIfClosing failed", exc);
    }
  }
}
