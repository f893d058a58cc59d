/*
 * Handler that forwards each context and data pair to target.addRemoteControlsLocked and discards
 * any exception, so a failure does not reach whoever raised the event.
 */
package app.media;

import app.network.CompositeHandler;

class WriteCallback
	extends CompositeHandler
{
	final BaseLayoutManager owner;
	final BaseLayoutManager target;

	WriteCallback(BaseLayoutManager owner, BaseLayoutManager target)
	{
		this.owner = owner;
		this.target = target;

	}

	@Override
	public void handle(Object context, Object data)
	{
		try
		{
			this.target.addRemoteControlsLocked(context, data);
		}
		catch (Exception x)
		{
		}
	}

}
