/*
 * Carries one ProbeOperation request in a mutable field with plain get/set accessors; it starts
 * null.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class RequestHolder extends SynchronizedMapHolder {
	private ProbeOperation request;

	public ProbeOperation getRequest() {
		return request;
	}
	public void setRequest(ProbeOperation value) {
		request = value;
	}
}
