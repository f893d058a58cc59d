package app.transport;

import app.network.Callback2;

class HeadersHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	HeadersHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object response) {
		deliver((TurnResponse) response);
	}
	
	public void deliver(TurnResponse response) {
		// Any exception from onCreatePermissionResponse is discarded; the caller sees a normal
		// return.
		try {
			target.onCreatePermissionResponse(response);
		}catch(Exception ex) {}
	}	
}
