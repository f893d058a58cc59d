/*
 * Holds a single ProbeOperation that stays null until it is set.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class OperationRef extends SynchronizedMapHolder
{
	private ProbeOperation operation;

	public ProbeOperation getOperation()
	{
		return this.operation;
	}

	public void setOperation(ProbeOperation value)
	{
		this.operation = value;
	}
}
