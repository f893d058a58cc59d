/*
 * Forwards a Callback2 invocation to target's onCreatePermissionFailure after casting the argument
 * to TurnResponse.
 */
package app.transport;

import app.network.Callback2;
import app.network.Log2;

class RelayPermissionFailureHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	RelayPermissionFailureHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object response) {
		// The cast is outside deliver's try, so a non-TurnResponse argument still throws
		// ClassCastException instead of being logged.
		deliver((TurnResponse) response);
	}
	
	public void deliver(TurnResponse response) {
		// Any exception from onCreatePermissionFailure is logged; the caller sees a normal
		// return.
		try {
			target.onCreatePermissionFailure(response);
		}catch(Exception ex) {
			Log2.logWarn("Create-permission response handling failed", ex);
		}
	}	
}
