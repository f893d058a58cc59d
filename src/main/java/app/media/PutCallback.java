/*
 * Handler that forwards each context and data pair to target.setLocalControlInternal and discards
 * any exception, so a failure does not reach whoever raised the event.
 */
package app.media;

import app.network.CompositeHandler;

class PutCallback
	extends CompositeHandler
{
	final BaseLayoutManager owner;
	final BaseLayoutManager target;

	PutCallback(BaseLayoutManager owner, BaseLayoutManager target)
	{
		this.owner = owner;
		this.target = target;

	}

	@Override
	public void handle(Object context, Object data)
	{
		try
		{
			this.target.setLocalControlInternal(context, data);
		}
		catch (Exception x)
		{
		}
	}

}
