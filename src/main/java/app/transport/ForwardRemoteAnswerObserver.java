/*
 * Forwards the callback argument, without casting, to handleRemoteAnswer on the target IceAgent
 * and swallows any Exception that call raises.
 */
package app.transport;

import app.network.Callback2;

class ForwardRemoteAnswerObserver extends Callback2 {
  final IceAgent owner;
  final IceAgent target;
  ForwardRemoteAnswerObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    try {
      target.handleRemoteAnswer(o);
    }
    catch (Exception exc) {
    }
  }
}
