/*
 * Forwards a TurnResponse from a one-argument callback to handleAllocateError on the target
 * MediaSession. A wrong type fails the cast outside the try, while handler Exceptions are dropped.
 */
package app.transport;

import app.network.Callback2;

class SessionAllocateErrorHandler extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionAllocateErrorHandler(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {
    forward((TurnResponse)o);
  }
  public void forward(TurnResponse instance) {

    try{
      target.handleAllocateError(instance);
    }
    catch (Exception exc) {
    }
  }
}
