/*
 * Hands a CandidatePair to registerPair on the target MediaTransport. The cast is inside the try,
 * so a wrong argument type is also dropped silently.
 */
package app.transport;

import app.network.Callback2;

class SocketObjectObserver extends Callback2 {
  final MediaTransport owner;
  final MediaTransport target;
  SocketObjectObserver(MediaTransport owner, MediaTransport target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object args) {

    try {
      target.registerPair((CandidatePair) args);
    }
    catch (Exception exc) {
    }
  }
}
