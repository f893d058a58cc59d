/*
 * Supplies a new Channel from MessageCodec.newChannel each time invoke is called.
 */
package app.messaging;

import app.network.ValueDelegate;

final class ChannelBeanListFactory extends ValueDelegate
{
	
	@Override
	public Object invoke()
	{
		return encode();
	}

	public Channel encode()
	{
		Channel channel = null;
		
		try
		{
			channel = MessageCodec.newChannel();
		}
		catch(Exception e)
		{
			// A failed creation is swallowed, so invoke returns null.
			;
		}
		
		return channel;
	}

}
