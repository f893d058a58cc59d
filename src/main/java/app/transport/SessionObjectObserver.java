/*
 * Passes the callback argument, uncast, to completeOperation on the target MediaSession. Any
 * Exception is logged as a warning and then dropped rather than rethrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.Log2;

class SessionObjectObserver extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionObjectObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    try {
      target.completeOperation(o);
    }
    catch (Exception exc) {
      Log2.logWarn("completeOperation failed", exc);
    }
  }
}
