/*
 * Writes a ChannelMessage into a map through MessageCodec.writeChannelMessage.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class HandlerOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a ChannelMessage throws ClassCastException here, before the try.
		applyHandlerOptions((ChannelMessage) source, map);
	}

	public void applyHandlerOptions(ChannelMessage message, HashMap map)
	{
		try
		{
			MessageCodec.writeChannelMessage(message, map);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so write never reports them.
			;
		}
	}

}
