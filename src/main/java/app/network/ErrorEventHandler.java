package app.network;

/**
   Internal class to deliver ErrorEvents to the error handler
   of a Connection.
*/
class ErrorEventHandler
extends Callback2
{
	final Connection owner;
	final Connection target;

	ErrorEventHandler(Connection owner, Connection target)
	{
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void invoke(Object arg)
	{
		// A non-ErrorEvent argument throws ClassCastException here, outside the try that catches
		// dispatchError exceptions.
		handle((ErrorEvent)arg);
	}

	public void handle(ErrorEvent event)
	{
		try
		{
			Connection.dispatchError(target, event);
		}
		catch (Exception e)
		{
		}
	}
}
