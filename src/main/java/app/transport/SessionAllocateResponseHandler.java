/*
 * Forwards a TurnEvent from a one-argument callback to handleAllocateResponse on the target
 * MediaSession. A wrong type fails the cast outside the try, while handler Exceptions are dropped.
 */
package app.transport;

import app.network.Callback2;

class SessionAllocateResponseHandler extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionAllocateResponseHandler(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {
    forward((TurnEvent)o);
  }
  public void forward(TurnEvent instance) {

    try {
      target.handleAllocateResponse(instance);
    }
    catch (Exception exc) {
    }
  }
}
