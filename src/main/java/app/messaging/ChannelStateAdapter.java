package app.messaging;

import app.network.ValueAcceptor;

final class ChannelStateAdapter extends ValueAcceptor
{
	
	@Override
	public void accept(Object target, String name, String value)
	{
		applyChannelState((Channel) target, name, value);
	}

	public void applyChannelState(Channel channel, String name, String value)
	{
		try
		{
			// Codec exceptions are swallowed; the caller gets no sign the field failed.
			MessageCodec.applySubscriptionField(channel, name, value);
		}
		catch(Exception e)
		{
			;
		}
	}

}
