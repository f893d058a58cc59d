/*
 * A no-argument task that calls fireReconnect on the target MediaSession and discards any
 * Exception that call throws.
 */
package app.transport;

import app.network.VoidDelegate;

class SessionReconnectTask extends VoidDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionReconnectTask(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke() {

    try {
      target.fireReconnect();
    }
    catch (Exception exc) {
    }
  }
}
