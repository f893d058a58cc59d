package app.transport;

import app.network.Callback2;

class SessionBindSuccessHandler extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionBindSuccessHandler(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {


    // Expects a CandidateBindingSuccessResponse. A failed cast escapes because it is outside the
    // try, while handleBindSuccess Exceptions are swallowed.
    forward((CandidateBindingSuccessResponse)o);
  }
  public void forward(CandidateBindingSuccessResponse instance) {

    try {
      target.handleBindSuccess(instance);
    }
    catch (Exception exc) {
    }
  }
}
