/*
 * Turns a timer callback into a call to runChecks on the target ConnectivityChecker and passes the
 * TimerThread along.
 */
package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

class CheckerTimerObserver extends Callback2 {
  final ConnectivityChecker owner;
  final ConnectivityChecker target;
  CheckerTimerObserver(ConnectivityChecker owner, ConnectivityChecker target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object timer) {

    forward((TimerThread)timer);
  }
  public void forward(TimerThread timer) {

    // Any Exception from runChecks is swallowed, so it never reaches whoever called invoke.
    try {
      target.runChecks(timer);
    }
    catch (Exception exc) {
    }
  }
}
