package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

/**
 * Forwards a TimerThread to SctpAssociation.runSendLoop. The cast in invoke sits outside the try,
 * so a wrong type throws. Exceptions from the target are swallowed.
 */
class PermissionFailureHandler extends Callback2 {
  final SctpAssociation outer;
  final SctpAssociation target;

  PermissionFailureHandler(final SctpAssociation outer, SctpAssociation target) {
    this.outer = outer;
    this.target = target;
  }

  public void deliver(TimerThread timer) {
    try {
      this.target.runSendLoop(timer);
    } catch (Exception ex) {
    }
  }

  @Override
  public void invoke(Object m) {
    deliver((TimerThread) m);
  }
}
