/*
 * Writes an Extensions object into a map through MessageCodec.writeExtensions.
 */
package app.messaging;

import app.network.MapWriter;

import java.util.HashMap;

final class TransferOptionsAdapter extends MapWriter
{
	
	@Override
	public void write(Object source, HashMap map)
	{
		// A source that is not an Extensions throws ClassCastException here, before the try.
		applyTransferOptions((Extensions) source, map);
	}

	public void applyTransferOptions(Extensions extensions, HashMap map)
	{
		try
		{
			MessageCodec.writeExtensions(extensions, map);
		}
		catch(Exception e)
		{
			// Codec failures are rethrown wrapped in a RuntimeException, so write fails with them.
			throw new RuntimeException(e);
		}
	}

}
