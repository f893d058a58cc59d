/*
 * Supplies the result of findWaitingCheck on the target IceAgent through a value delegate.
 */
package app.transport;

import app.network.ValueDelegate;

class SessionSupplier extends ValueDelegate {
  final IceAgent owner;
  final IceAgent target;
  SessionSupplier(IceAgent owner, IceAgent target) {
    super();
    this.owner = owner;
    this.target = target;
  }
  @Override
  public Object invoke() {

    return waitingCheck();
  }
  public CandidatePair waitingCheck() {
    // Starts as null, so when findWaitingCheck throws, the Exception is swallowed and the caller
    // gets null.
    CandidatePair result = null;
    try {
      result = target.findWaitingCheck();
    }
    catch (Exception exc) {
    }

    return result;
  }
}
