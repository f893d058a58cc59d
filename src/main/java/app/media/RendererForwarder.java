/*
 * Casts a callback argument to KeyValuePair and resolves it to a VideoRenderProvider through the
 * target distributor's getVideoSender; any exception thrown there is swallowed and null is
 * returned, so callers must treat null as failure.
 */
package app.media;

import app.network.FunctionDelegate;

class RendererForwarder extends FunctionDelegate
{
	final MediaDistributor outer;
	final MediaDistributor target;
	
	RendererForwarder(MediaDistributor outer, MediaDistributor target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}
	
	@Override
	public Object apply(Object arg) {
		return resolveRenderer((KeyValuePair) arg);
	}
	
	public VideoRenderProvider resolveRenderer(KeyValuePair pair)
	{
		VideoRenderProvider result = null;

		try {
			result = target.getVideoSender(pair);
		}
		catch (Exception ex) {
			
		}

		return result;
	}
}
