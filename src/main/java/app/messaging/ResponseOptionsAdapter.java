/*
 * Writes a Message into a map through MessageCodec.writeMessage.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class ResponseOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a Message throws ClassCastException here, before the try.
		applyResponseOptions((Message) source, map);
	}

	public void applyResponseOptions(Message message, HashMap map)
	{
		try
		{
			MessageCodec.writeMessage(message, map);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so write never reports them.
			;
		}
	}

}
