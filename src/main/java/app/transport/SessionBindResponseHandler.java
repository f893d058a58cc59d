package app.transport;

import app.network.Callback2;

class SessionBindResponseHandler extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionBindResponseHandler(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {
    // Casts o to TurnEvent outside the try; Exceptions from handleBindResponse are caught and
    // dropped.
    forward((TurnEvent)o);
  }
  public void forward(TurnEvent instance) {

    try {
      target.handleBindResponse(instance);
    }
    catch (Exception exc) {
    }
  }
}
