package app.transport;

import app.network.Callback2;

class SessionAllocationObserver extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionAllocationObserver(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    // o must be a CandidateAllocationResponse. handleRelayPermission failures are caught; cast
    // failures are not.
    forward((CandidateAllocationResponse)o);
  }
  public void forward(CandidateAllocationResponse instance) {

    try{
      target.handleRelayPermission(instance);
    }
    catch (Exception exc) {
    }
  }
}
