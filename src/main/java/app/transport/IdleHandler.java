/*
 * Callback that casts its event to FailureBase and forwards it to the broker's onIdle, discarding
 * any exception the call throws.
 */
package app.transport;

import app.network.Callback2;
import app.network.FailureBase;

class IdleHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleIdle((FailureBase)e);
	}

	public void handleIdle(FailureBase n)
	{
		try
		{
			broker.onIdle(n);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	IdleHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
