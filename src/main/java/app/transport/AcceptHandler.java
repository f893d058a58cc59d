/*
 * Adapts an accept notification to the listening allocation: invoke casts the parameter to
 * AcceptEvent, and handle forwards it to handleAccepted and discards any exception it throws.
 */
package app.transport;

import app.network.AcceptEvent;
import app.network.Callback2;

class AcceptHandler extends Callback2
	{
	final ListeningAllocation owner;
	final ListeningAllocation target;
	
	AcceptHandler(ListeningAllocation owner, ListeningAllocation target)
		{
        this.owner = owner;
        this.target = target;
		}
	
	@Override public void invoke(Object param)
		{
		handle((AcceptEvent)param);
		}
	
	public void handle(AcceptEvent acceptEvent)
		{
		try
			{
			target.handleAccepted(acceptEvent);
			}
		catch (Exception x)
			{
			
			}
		}
	}
