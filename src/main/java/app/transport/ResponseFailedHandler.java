/*
 * Failure callback attached to responses sent via the broker's tcpSocket; it casts the event to
 * RequestFailedEvent, calls onResponseFailed and drops any exception thrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class ResponseFailedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleResponseFailed((RequestFailedEvent)e);
	}

	public void handleResponseFailed(RequestFailedEvent r)
	{
		try
		{
			broker.onResponseFailed(r);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	ResponseFailedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
