/*
 * Ended callback attached to responses sent via the broker's tcpSocket; it casts the event to
 * ResponseEndedEvent, calls onResponseEnded and drops any exception thrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.ResponseEndedEvent;

class ResponseEndedRelayHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleResponseEndedRelay((ResponseEndedEvent)e);
	}

	public void handleResponseEndedRelay(ResponseEndedEvent s)
	{
		try
		{
			broker.onResponseEnded(s);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	ResponseEndedRelayHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
