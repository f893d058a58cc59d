/*
 * Forwards a Callback2 invocation to target's onDeallocateFailure, casting the argument to
 * TurnResponse on the way.
 */
package app.transport;

import app.network.Callback2;

class RelayDeallocateFailureHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	RelayDeallocateFailureHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object response) {
		// The cast runs before deliver's try, so an argument of another type throws
		// ClassCastException to the caller.
		deliver((TurnResponse) response);
	}
	
	/**
	 * deliver never throws: exceptions from onDeallocateFailure are caught and dropped.
	 */
	public void deliver(TurnResponse response) {
		try {
			target.onDeallocateFailure(response);
		}catch(Exception ex) {}
	}	
}
