package app.transport;

import app.network.Callback2;

class SocketObjectObserver extends Callback2 {
  final MediaSession2 owner;
  final MediaSession2 target;
  SocketObjectObserver(MediaSession2 owner, MediaSession2 target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  /**
   * Passes args uncast to dispatchObject; any Exception it throws is caught and dropped.
   */
  @Override
  public void invoke(Object args) {

    try {
      target.registerPair((CandidatePair) args);
    }
    catch (Exception exc) {
    }
  }
}
