package app.transport;

import app.network.Callback2;

class RelayRefreshSuccessHandler extends Callback2 {
	
	final RelayCandidate outer, target;
	
	RelayRefreshSuccessHandler(RelayCandidate parent, RelayCandidate reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object event) {
		deliver((TurnEvent) event);
	}
	
	public void deliver(TurnEvent event) {
		// Exceptions raised by onRefreshSuccess are caught and dropped, never reaching the caller.
		try {
			target.onRefreshSuccess(event);
		}catch(Exception ex) {}
	}	
}
