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

    // Casts args to Candidate outside the try; attachStream Exceptions are caught and dropped.
    forward((Candidate)args);
  }
  public void forward(Candidate args) {

    try {
      target.attachStream(args);
    }
    catch (Exception exc) {
    }
  }
}
