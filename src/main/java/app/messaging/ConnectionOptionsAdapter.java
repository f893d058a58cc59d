/*
 * Writes a TargetedPayload into a map through MessageCodec.writeConfig.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class ConnectionOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a TargetedPayload throws ClassCastException here, before the try.
		applyConnectionOptions((TargetedPayload) source, map);
	}

	public void applyConnectionOptions(TargetedPayload payload, HashMap map)
	{
		try
		{
			MessageCodec.writeConfig(payload, map);
		}
		catch(Exception e)
		{
			// Codec failures are swallowed, so write never reports them.
			;
		}
	}

}
