package app.network;

/**
   Internal class to deliver RequestHolders to the message handler
   of a Connection.
*/
class MessageEventHandler
extends Callback2
{
	final Connection owner;
	final Connection target;

	MessageEventHandler(Connection owner, Connection target)
	{
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void invoke(Object arg)
	{
		// A non-RequestHolder argument throws ClassCastException here, since handle only catches
		// exceptions from dispatchMessage.
		handle((RequestHolder)arg);
	}

	public void handle(RequestHolder holder)
	{
		try
		{
			Connection.dispatchMessage(target, holder);
		}
		catch (Exception e)
		{
		}
	}
}
