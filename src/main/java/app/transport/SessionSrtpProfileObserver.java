/*
 * Sends an SrtpProfile from a one-argument callback to removeCrypto on the target MediaSession.
 * The cast sits outside the try, and removeCrypto Exceptions are swallowed.
 */
package app.transport;

import app.network.Callback2;

class SessionSrtpProfileObserver extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionSrtpProfileObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {


    forward((SrtpProfile)o);
  }
  public void forward(SrtpProfile instance) {

    try {
      target.removeCrypto(instance);
    }
    catch (Exception exc) {
    }
  }
}
