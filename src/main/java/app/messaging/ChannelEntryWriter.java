/*
 * Applies one named string field to a Channel through MessageCodec.applyChannelField for a
 * KeyValueSink caller; any exception from the codec is caught and ignored.
 */
package app.messaging;

import app.network.KeyValueSink;

final class ChannelEntryWriter extends KeyValueSink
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
