/*
 * Callback that casts each incoming event to MessageReceivedEvent and forwards it to the broker's
 * onMessageReceived; any exception thrown there is caught and dropped.
 */
package app.transport;

import app.network.Callback2;
import app.network.MessageReceivedEvent;

class MessageReceivedHandler extends Callback2
{

	final UdpMessageBroker owner, broker;

	@Override
	public void invoke(Object e)
	{
		handleMessageReceived((MessageReceivedEvent)e);
	}

	public void handleMessageReceived(MessageReceivedEvent m)
	{
		try
		{
			broker.onMessageReceived(m);
		}
		catch (java.lang.Exception ex)
		{
		}

	}

	MessageReceivedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
	{
		super();
		this.owner = owner;
		this.broker = broker;
	}

}
