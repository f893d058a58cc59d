/*
 * A no-argument task that calls fireConnect on the target MediaSession and discards any Exception
 * that call throws.
 */
package app.transport;

import app.network.VoidDelegate;

class SessionConnectTask extends VoidDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionConnectTask(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke() {

    try {
      target.fireConnect();
    }
    catch (Exception exc) {
    }
  }
}
