/*
 * Writes a PropertyMap into a map through MessageCodec.writeNotifyingClient.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class EventOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a PropertyMap throws ClassCastException here, before the try.
		applyEventOptions((PropertyMap) source, map);
	}

	public void applyEventOptions(PropertyMap properties, HashMap map)
	{
		try
		{
			MessageCodec.writeNotifyingClient(properties, map);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so write never reports them.
			;
		}
	}

}
