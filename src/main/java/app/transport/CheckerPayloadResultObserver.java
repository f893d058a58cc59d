/*
 * Adapts a one-argument callback into a call to handlePermissionFailure on a ConnectivityChecker.
 * A non-ExceptionPayloadResult argument throws ClassCastException before the try, while handler
 * failures are dropped.
 */
package app.transport;

import app.network.Callback2;

class CheckerPayloadResultObserver extends Callback2 {
  final ConnectivityChecker owner;
  final ConnectivityChecker target;
  CheckerPayloadResultObserver(ConnectivityChecker owner, ConnectivityChecker target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object args) {

    forward((ExceptionPayloadResult)args);
  }
  public void forward(ExceptionPayloadResult args) {

    try {
      target.handlePermissionFailure(args);
    }
    catch (Exception exc) {
    }
  }
}
