/*
 * Callback adapter: it casts its argument to StatusInfo and passes it to the target Link's
 * handleLinkClosed, dropping any exception thrown there.
 */
package app.transport;

import app.network.Callback2;

class DataDeliveryHandler extends Callback2 {
	
	final Link outer, target;
	
	DataDeliveryHandler(Link parent, Link reference){
		this.outer = parent;
		this.target = reference;
	}
	
	@Override
	public void invoke(Object statusInfo) {
		deliver((StatusInfo) statusInfo);
	}
	
	public void deliver(StatusInfo statusInfo) {
		try {
			target.handleLinkClosed(statusInfo);
		} catch(Exception ex) {}
	}	
}
