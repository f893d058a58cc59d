/*
 * Passes the callback's argument unchanged to onConnectionComplete on the target IceAgent; any
 * Exception that call throws is caught and dropped.
 */
package app.transport;

import app.network.Callback2;

class DisconnectCompleteHandler extends Callback2 {
  final IceAgent owner;
  final IceAgent target;
  DisconnectCompleteHandler(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public void invoke(Object o) {

    try {
      target.onConnectionComplete(o);
    }
    catch (Exception exc) {
    }
  }
}
