package app.transport;

import app.network.Callback2;

/**
 * Forwards a TurnResponse to TurnCandidate.onCreatePermissionFailure. The cast in invoke throws on a wrong
 * type, and exceptions from the target are swallowed.
 */
class TurnPermissionFailureHandler extends Callback2 {
  final TurnCandidate outer;
  final TurnCandidate target;

  TurnPermissionFailureHandler(final TurnCandidate outer,
      TurnCandidate target) {
    this.outer = outer;
    this.target = target;
  }

  public void deliver(TurnResponse m) {
    try {
      this.target.onCreatePermissionFailure(m);
    } catch (Exception ex) {
    }
  }

  @Override
  public void invoke(Object m) {
    deliver((TurnResponse) m);
  }
}
