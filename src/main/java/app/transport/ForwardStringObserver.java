/*
 * Routes a String from a one-argument callback to queueFailure on the target IceAgent. A
 * non-String argument throws on the cast, while queueFailure errors are dropped.
 */
package app.transport;

import app.network.Callback2;

class ForwardStringObserver extends Callback2 {
  final IceAgent owner;
  final IceAgent target;
  ForwardStringObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    forward((String)o);
  }
  public void forward(String message) {

    try {
      target.queueFailure(message);
    }
    catch (Exception exc) {
    }
  }
}
