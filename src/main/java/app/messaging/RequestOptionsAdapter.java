package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class RequestOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// Only Notification sources are accepted; the cast throws before the try for others.
		applyRequestOptions((Notification) source, map);
	}

	public void applyRequestOptions(Notification notification, HashMap map)
	{
		try
		{
			MessageCodec.writeNotification(notification, map);
		}
		catch(Exception e)
		{
			;
		}
	}

}
