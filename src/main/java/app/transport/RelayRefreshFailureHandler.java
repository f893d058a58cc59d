/*
 * Callback that casts its argument to TurnResponse and passes it to the target RelayCandidate's
 * onRefreshFailure; an exception there is printed as a stack trace, not rethrown.
 */
package app.transport;

import app.network.Callback2;

class RelayRefreshFailureHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	RelayRefreshFailureHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object response) {
		deliver((TurnResponse) response);
	}
	
	public void deliver(TurnResponse response) {
		try {
			target.onRefreshFailure(response);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
}
