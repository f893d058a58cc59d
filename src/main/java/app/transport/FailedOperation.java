/*
 * Pairs a ProbeOperation with the Exception it failed with; both are mutable fields, null until
 * set, stored without any checks.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class FailedOperation extends SynchronizedMapHolder
{
	private Exception error;
	private ProbeOperation operation;

	public Exception getError()
	{
		return this.error;
	}

	public ProbeOperation getOperation()
	{
		return this.operation;
	}

	public void setError(Exception value)
	{
		this.error = value;
	}

	public void setOperation(ProbeOperation value)
	{
		this.operation = value;
	}
}
