/*
 * Delegate set as the broker's secondary endpoint; it casts the argument to TurnRequest, runs the
 * target's filterHeaders and returns false if that throws.
 */
package app.transport;

import app.network.FunctionDelegate;

class HeaderFilter extends FunctionDelegate {
	
	final ClientStream outer, target;
	
	HeaderFilter(ClientStream parent, ClientStream reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public Object apply(Object request) {
		return onHeaders((TurnRequest) request);
	}

	public Boolean onHeaders(TurnRequest request) {
		Boolean result;
		try {
			result = ClientStream.callFilterHeaders(target, request);
		}catch(Exception ex) {
			result = false;
		}
		return result;
	}	
}
