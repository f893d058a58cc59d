/*
 * Casts an acceptor status notification to StatusEvent and hands it to the listening allocation's
 * handleStatus, which has an empty body; any exception it throws is discarded.
 */
package app.transport;

import app.network.Callback2;
import app.network.StatusEvent;

class StatusHandler extends Callback2
	{
	final ListeningAllocation owner;
	final ListeningAllocation target;
	
	StatusHandler(ListeningAllocation owner, ListeningAllocation target)
		{
        this.owner = owner;
        this.target = target;
		}
	
	@Override public void invoke(Object param)
		{
		handle((StatusEvent)param);
		}
	
	public void handle(StatusEvent statusEvent)
		{
		try
			{
			target.handleStatus(statusEvent);
			}
		catch (Exception x)
			{
			
			}
		}
	}
