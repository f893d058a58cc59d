package app.transport;

import app.network.Callback2;

class SocketCandidateObserver extends Callback2 {
  final MediaTransport owner;
  final MediaTransport target;
  SocketCandidateObserver(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object args) {

    // Casts args to IceCandidate2 outside the try; attachStream Exceptions are caught and dropped.
    forward((IceCandidate2)args);
  }
  public void forward(IceCandidate2 args) {

    try {
      target.attachStream(args);
    }
    catch (Exception exc) {
    }
  }
}
