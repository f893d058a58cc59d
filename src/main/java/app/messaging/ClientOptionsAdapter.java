/*
 * Writes a ChannelPath into a map through MessageCodec.writeTransports.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class ClientOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a ChannelPath throws ClassCastException here, before the try.
		applyClientOptions((ChannelPath) source, map);
	}

	public void applyClientOptions(ChannelPath path, HashMap map)
	{
		try
		{
			MessageCodec.writeTransports(path, map);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so write never reports them.
			;
		}
	}

}
