/*
 * Forwards a callback's argument, uncast, to concludeIce on the target IceAgent and discards any
 * Exception that call throws.
 */
package app.transport;

import app.network.Callback2;

class ConcludeIceHandler extends Callback2 {
  final IceAgent owner;
  final IceAgent target;
  ConcludeIceHandler(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    try {
      target.concludeIce(o);
    }
    catch (Exception exc) {
    }
  }
}
