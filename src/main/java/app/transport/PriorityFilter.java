/*
 * Delegate set as the broker's tertiary endpoint; it casts the argument to TurnResponseMessage and
 * returns the target's filterReset result, or false if that call throws.
 */
package app.transport;

import app.network.FunctionDelegate;

class PriorityFilter extends FunctionDelegate {
	
	final ClientStream outer, target;
	
	PriorityFilter(ClientStream parent, ClientStream reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public Object apply(Object response) {
		return onPriority((TurnResponseMessage) response);
	}

	public Boolean onPriority(TurnResponseMessage response) {
		Boolean result;
		try {
			result = ClientStream.callFilterReset(target, response);
		}catch(Exception ex) {
			result = false;
		}
		return result;
	}	
}
