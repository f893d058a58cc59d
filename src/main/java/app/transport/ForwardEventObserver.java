/*
 * Hands an ExceptionNameResult from a one-argument callback to handleFailure on the target
 * IceAgent. A wrong argument type fails the cast outside the try; handler Exceptions are dropped.
 */
package app.transport;

import app.network.Callback2;

class ForwardEventObserver extends Callback2 {
  final IceAgent owner;
  final IceAgent target;
  ForwardEventObserver(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {
    forward((ExceptionNameResult)o);
  }
  public void forward(ExceptionNameResult args) {

    try {
      target.handleFailure(args);
    }
    catch (Exception exc) {
    }
  }
}
