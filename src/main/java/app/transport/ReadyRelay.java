/*
 * Passes any event parameter, uncast, to the base allocation's handleRelayedEvent and discards any
 * exception it throws.
 */
package app.transport;

import app.network.Callback2;

class ReadyRelay extends Callback2
	{
	final BaseAllocation owner;
	final BaseAllocation target;
	
	ReadyRelay(BaseAllocation owner, BaseAllocation target)
		{
        this.owner = owner;
        this.target = target;
		}

	@Override public void invoke(Object param)
		{
		try
			{
			target.handleRelayedEvent(param);
			}
		catch (Exception x)
			{

			}
		}
	}
