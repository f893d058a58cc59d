/*
 * Three-argument delegate registered as the broker's primary endpoint; apply casts its arguments
 * to a byte array and two addresses and returns the target's filterData result.
 */
package app.transport;

import app.network.TripleFunctionDelegate;

class DataFilter extends TripleFunctionDelegate {
	
	final ClientStream outer, target;
	
	DataFilter(ClientStream parent, ClientStream reference){
		this.outer = parent;
		this.target = reference;
	}
	
	public Boolean onData(byte[] message, TransportAddress source, TransportAddress destination){
		Boolean result;
		try {
			result = ClientStream.callFilterData(target, message, source, destination);
		}catch(Exception ex) {
			// A throwing filter counts as a rejection instead of propagating.
			result = false;
		}
		return result;
	}

	@Override
	public Object apply(Object a1, Object a2, Object a3) {
		return onData((byte []) a1, (TransportAddress) a2, (TransportAddress) a3);
	}
	
}
