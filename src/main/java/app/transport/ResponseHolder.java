/*
 * Carries one ProbeOperation response in a mutable field with plain get/set accessors; it starts
 * null.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class ResponseHolder extends SynchronizedMapHolder {
	private ProbeOperation response;

	public ProbeOperation getResponse() {
		return response;
	}
	public void setResponse(ProbeOperation value) {
		response = value;
	}
}
