package app.transport;

import app.network.Callback2;

class SessionBindErrorHandler extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionBindErrorHandler(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {
    // Casts o to TurnResponse outside the try, then forwards it to handleBindError, whose
    // Exceptions are caught and dropped.
    forward((TurnResponse)o);
  }
  public void forward(TurnResponse instance) {

    try {
      target.handleBindError(instance);
    }
    catch (Exception exc) {
    }
  }
}
