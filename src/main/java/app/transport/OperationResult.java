/*
 * Holds an operation's outcome as a failure flag and the exception behind it, each set
 * independently.
 */
package app.transport;

public class OperationResult 
{
	private boolean failed;
	public boolean isFailed()
	{
		return this.failed;
	}
	public void setFailed(boolean value)
	{
		this.failed = value;
	}
	
	private Exception error;
	public Exception getError()
	{
		return this.error;
	}
	public void setError(Exception value)
	{
		this.error = value;
	}
}
