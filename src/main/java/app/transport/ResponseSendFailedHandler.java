/*
 * Failure callback attached to responses sent over the UDP socket; it casts the event to
 * RequestFailedEvent, calls onResponseFailed and drops any exception thrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class ResponseSendFailedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleResponseSendFailed((RequestFailedEvent)e);
	}

	public void handleResponseSendFailed(RequestFailedEvent r)
	{
		try
		{
			broker.onResponseFailed(r);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	ResponseSendFailedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
