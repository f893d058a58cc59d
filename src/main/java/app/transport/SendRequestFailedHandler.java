/*
 * Failure callback attached to requests sent via the broker's tcpSocket; it casts the event to
 * RequestFailedEvent, calls onRequestFailed and drops any exception thrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class SendRequestFailedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleSendRequestFailed((RequestFailedEvent)e);
	}

	public void handleSendRequestFailed(RequestFailedEvent r)
	{
		try
		{
			broker.onRequestFailed(r);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	SendRequestFailedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
