/*
 * Forwards a KeyValueSink entry to MessageCodec.applyChannelField after casting the target to
 * Channel, so a wrong target type throws before the try.
 */
package app.messaging;

import app.network.KeyValueSink;

final class ChannelEntryWriterAlt extends KeyValueSink
{
	
	@Override
	public void accept(Object target, String name, String value)
	{
		applyChannelValue((Channel) target, name, value);
	}

	public void applyChannelValue(Channel channel, String name, String value)
	{
		try
		{
			MessageCodec.applyChannelField(channel, name, value);
		}
		catch(Exception e)
		{
			;
		}
	}

}
