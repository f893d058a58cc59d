package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

/**
 * Forwards a TimerThread to TimedOperation.access$3200. The cast in invoke sits outside the try,
 * so a wrong type throws. Exceptions from the target are swallowed.
 */
class PermissionResponseHandler extends Callback2 {
  final TimedOperation outer;
  final TimedOperation target;

  PermissionResponseHandler(final TimedOperation outer, TimedOperation target) {
    this.outer = outer;
    this.target = target;
  }

  public void deliver(TimerThread timer) {
    try {
      TimedOperation.access$3200(this.target, timer);
    } catch (Exception ex) {
    }
  }

  @Override
  public void invoke(Object m) {
    deliver((TimerThread) m);
  }
}
