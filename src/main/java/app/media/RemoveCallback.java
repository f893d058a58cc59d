/*
 * Handler that forwards each context and data pair to target.unsetLocalControlInternal and
 * discards any exception, so a failure does not reach whoever raised the event.
 */
package app.media;

import app.network.CompositeHandler;

class RemoveCallback
	extends CompositeHandler
{
	final BaseLayoutManager owner;
	final BaseLayoutManager target;

	RemoveCallback(BaseLayoutManager owner, BaseLayoutManager target)
	{
		this.owner = owner;
		this.target = target;

	}

	@Override
	public void handle(Object context, Object data)
	{
		try
		{
			this.target.unsetLocalControlInternal(context, data);
		}
		catch (Exception x)
		{
		}
	}

}
