/*
 * A no-argument task that calls fireClose on the target MediaSession and swallows any Exception it
 * throws.
 */
package app.transport;

import app.network.VoidDelegate;

class SessionCloseTask extends VoidDelegate {
  final MediaSession owner;
  final MediaSession target;
  SessionCloseTask(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke() {

    try {
      target.fireClose();
    }
    catch (Exception exc) {
    }
  }
}
