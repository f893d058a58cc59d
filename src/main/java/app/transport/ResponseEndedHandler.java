/*
 * Ended callback for responses sent over the UDP socket: it casts the event to ResponseEndedEvent,
 * passes it to onResponseEnded and discards any exception.
 */
package app.transport;

import app.network.Callback2;
import app.network.ResponseEndedEvent;

class ResponseEndedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleResponseEnded((ResponseEndedEvent)e);
	}

	public void handleResponseEnded(ResponseEndedEvent s)
	{
		try
		{
			broker.onResponseEnded(s);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	ResponseEndedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
