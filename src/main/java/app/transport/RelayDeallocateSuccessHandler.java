/*
 * Callback that casts its argument to TurnEvent and passes it to the target RelayCandidate's
 * onDeallocateSuccess, ignoring any exception it throws.
 */
package app.transport;

import app.network.Callback2;

class RelayDeallocateSuccessHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	RelayDeallocateSuccessHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object event) {
		deliver((TurnEvent) event);
	}
	
	public void deliver(TurnEvent event) {
		try {
			target.onDeallocateSuccess(event);
		}catch(Exception ex) {}
	}	
}
