/*
 * Copies one HashMap's entries into another through MessageCodec.copyMap.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class MapPairAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not a HashMap throws ClassCastException here, before the try.
		applyMapPair((HashMap) source, map);
	}

	public void applyMapPair(HashMap source, HashMap target)
	{
		try
		{
			MessageCodec.copyMap(source, target);
		}
		catch(Exception e)
		{
			// Copy failures are swallowed, so write never reports them.
			;
		}
	}

}
