/*
 * Timer callback that passes its state object unchanged to the broker's onRetryTimer, discarding
 * any exception raised.
 */
package app.transport;

import app.network.Callback2;

class RetryTimerHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		try
		{
			broker.onRetryTimer(e);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	RetryTimerHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
