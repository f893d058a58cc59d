/*
 * A no-argument task that calls fireStateChanged on the target MediaSession and discards any
 * Exception that call throws.
 */
package app.transport;

import app.network.VoidDelegate;

class SessionStateChangeTask extends VoidDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionStateChangeTask(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke() {

    try {
      target.fireStateChanged();
    }
    catch (Exception exc) {
    }
  }
}
