package app.transport;

import app.network.Callback2;

/**
 * Casts the argument to Counter and hands it to the target AddressBlock; exceptions are discarded.
 */
class ChannelListener extends Callback2
{
	final AddressBlock owner;
	final AddressBlock target;

	ChannelListener(AddressBlock target, AddressBlock owner)
	{
		this.owner = target;
		this.target = owner;
	}

	@Override
	public void invoke(Object argument)
	{
		forward((Counter)argument);
	}

	public void forward(Counter argument)
	{
		try
		{
			this.target.onMessageQueued(argument);
		}
		catch(Exception _ex)
		{
		}
	}
}
