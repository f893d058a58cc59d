package app.transport;

import app.network.Callback2;

class SessionBindingSuccessObserver extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionBindingSuccessObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {


    // Expects a CandidateBindingSuccessResponse. A failed cast escapes because it is outside the
    // try, while handleChannelBind Exceptions are swallowed.
    forward((CandidateBindingSuccessResponse)o);
  }
  public void forward(CandidateBindingSuccessResponse instance) {

    try {
      target.handleChannelBind(instance);
    }
    catch (Exception exc) {
    }
  }
}
