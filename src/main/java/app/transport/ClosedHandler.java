/*
 * Callback that casts its event to ClosedEvent and passes it to the broker's onClosed, discarding
 * any exception that call throws.
 */
package app.transport;

import app.network.Callback2;
import app.network.ClosedEvent;

class ClosedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleClosed((ClosedEvent)e);
	}

	public void handleClosed(ClosedEvent m)
	{
		try
		{
			broker.onClosed(m);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	ClosedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
