/*
 * Writes a Notification into a map through MessageCodec.writeNotification.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class RequestListOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a Notification throws ClassCastException here, before the try.
		applyRequestListOptions((Notification) source, map);
	}

	public void applyRequestListOptions(Notification notification, HashMap map)
	{
		try
		{
			MessageCodec.writeNotification(notification, map);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so write never reports them.
			;
		}
	}

}
