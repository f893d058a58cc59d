/*
 * Failure callback for requests sent over the UDP socket: it casts the event to RequestFailedEvent
 * and hands it to onRequestFailed, discarding any exception.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class RequestFailedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleRequestFailed((RequestFailedEvent)e);
	}

	public void handleRequestFailed(RequestFailedEvent r)
	{
		try
		{
			broker.onRequestFailed(r);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	RequestFailedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
