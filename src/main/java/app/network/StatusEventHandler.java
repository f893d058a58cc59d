package app.network;

/**
   Internal class to deliver ErrorResults to the status handler
   of a Connection.
*/
class StatusEventHandler
extends Callback2
{
	final Connection owner;
	final Connection target;

	StatusEventHandler(Connection owner, Connection target)
	{
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void invoke(Object arg)
	{
		// A non-ErrorResult argument throws ClassCastException here, outside the try that catches
		// dispatchStatus exceptions.
		handle((ErrorResult)arg);
	}

	public void handle(ErrorResult holder)
	{
		try
		{
			Connection.dispatchStatus(target, holder);
		}
		catch (Exception e)
		{
		}
	}
}
