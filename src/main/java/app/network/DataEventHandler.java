package app.network;

/**
   Internal class to deliver Frames to the data handler
   of a Connection.
*/
class DataEventHandler
extends Callback2
{
	final Connection owner;
	final Connection target;

	DataEventHandler(Connection owner, Connection target)
	{
		this.owner = owner;
		this.target = target;
	}


	@Override
	public void invoke(Object arg)
	{
		// A non-Frame argument throws ClassCastException here, outside the try that catches
		// dispatchData exceptions.
		handle((Frame)arg);
	}

	public void handle(Frame frame)
	{
		try
		{
			Connection.dispatchData(target, frame);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
