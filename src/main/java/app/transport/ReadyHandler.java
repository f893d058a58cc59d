/*
 * Forwards an acceptor's ready notification, cast to ReadyEvent, to the listening allocation's
 * handleReady, which may start another accept; any exception it throws is discarded.
 */
package app.transport;

import app.network.Callback2;
import app.network.ReadyEvent;

class ReadyHandler extends Callback2
	{
	final ListeningAllocation owner;
	final ListeningAllocation target;
	
	ReadyHandler(ListeningAllocation owner, ListeningAllocation target)
		{
        this.owner = owner;
        this.target = target;
		}
	
	@Override public void invoke(Object param)
		{
		handle((ReadyEvent)param);
		}
	
	public void handle(ReadyEvent readyEvent)
		{
		try
			{
			target.handleReady(readyEvent);
			}
		catch (Exception x)
			{

			}
		}
	}
