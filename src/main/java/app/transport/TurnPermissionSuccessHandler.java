package app.transport;

import app.network.Callback2;

/**
 * Forwards a TurnEvent to TurnCandidate.onCreatePermissionSuccess. The cast in invoke throws on a wrong type,
 * and exceptions from the target are swallowed.
 */
class TurnPermissionSuccessHandler extends Callback2 {
  final TurnCandidate outer;
  final TurnCandidate target;

  TurnPermissionSuccessHandler(final TurnCandidate outer,
      TurnCandidate target) {
    this.outer = outer;
    this.target = target;
  }

  public void deliver(TurnEvent m) {
    try {
      this.target.onCreatePermissionSuccess(m);
    } catch (Exception ex) {
    }
  }

  @Override
  public void invoke(Object m) {
    deliver((TurnEvent) m);
  }
}
