package app.transport;

import app.network.Callback2;

class SessionAllocateSuccessHandler extends Callback2 {
  final MediaSession owner;
  final MediaSession target;
  SessionAllocateSuccessHandler(MediaSession owner, MediaSession target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    // o must be a CandidateAllocationResponse. handleAllocateSuccess failures are caught; cast
    // failures are not.
    forward((CandidateAllocationResponse)o);
  }
  public void forward(CandidateAllocationResponse instance) {

    try{
      target.handleAllocateSuccess(instance);
    }
    catch (Exception exc) {
    }
  }
}
