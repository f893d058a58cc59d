package app.transport;

import app.network.Callback2;

class SocketObjectObserver extends Callback2 {
  final NetworkSocket owner;
  final NetworkSocket target;
  SocketObjectObserver(NetworkSocket owner, NetworkSocket target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Passes args uncast to dispatchObject; any Exception it throws is caught and dropped.
   */
  @Override
  public void invoke(Object args) {

    try {
      target.dispatchObject(args);
    }
    catch (Exception exc) {
    }
  }
}
