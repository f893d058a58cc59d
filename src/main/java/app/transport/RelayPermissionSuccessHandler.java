/*
 * Callback that casts its argument to TurnEvent and passes it to the target RelayCandidate's
 * onCreatePermissionSuccess, ignoring any exception it throws.
 */
package app.transport;

import app.network.Callback2;

class RelayPermissionSuccessHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	RelayPermissionSuccessHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object event) {
		deliver((TurnEvent) event);
	}
	
	public void deliver(TurnEvent event) {
		try {
			target.onCreatePermissionSuccess(event);
		}catch(Exception ex) {}
	}	
}
