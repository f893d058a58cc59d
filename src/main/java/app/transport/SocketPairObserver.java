/*
 * Forwards a CandidatePair to onPairChanged on the target MediaTransport. The cast is outside the
 * try, so a wrong type throws, while onPairChanged Exceptions are dropped.
 */
package app.transport;

import app.network.Callback2;

class SocketPairObserver extends Callback2 {
  final MediaTransport owner;
  final MediaTransport target;
  SocketPairObserver(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object args) {
    forward((CandidatePair)args);
  }
  public void forward(CandidatePair args) {

    try {
      target.onPairChanged(args);
    }
    catch (Exception exc) {
    }
  }
}
