/*
 * Carries an Exception and a ProbeOperation result as two independent fields with plain get/set
 * accessors; both start null and nothing links them.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class ErrorResultHolder extends SynchronizedMapHolder {
	private Exception error;

	public Exception getError() {
		return error;
	}
	public void setError(Exception value) {
		error = value;
	}
	private ProbeOperation result;

	public ProbeOperation getResult() {
		return result;
	}
	public void setResult(ProbeOperation value) {
		result = value;
	}
}
