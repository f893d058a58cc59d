/*
 * Supplies a new codec from DataChannelSession.createDecoder on each invoke, and returns null if
 * creating it throws.
 */
package app.media;

import app.network.ValueDelegate;

final class DataCodecFactory
	extends ValueDelegate
{
	@Override
	public Object invoke() {
		return encode();
	}

	public AudioCodec encode()
	{
		AudioCodec decoder = null;
		try
		{
			decoder = DataChannelSession.createDecoder();
		}
		catch (Exception e)
		{
		}
		return decoder;
	}
}
