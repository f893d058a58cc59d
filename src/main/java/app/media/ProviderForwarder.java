/*
 * Casts a callback argument to KeyValueEntry and resolves it to an AudioPlayback through the
 * target distributor's getAudioSender; any exception is swallowed and null is returned, so callers
 * must treat null as failure.
 */
package app.media;

import app.network.FunctionDelegate;

class ProviderForwarder extends FunctionDelegate
{
	final MediaDistributor outer;
	final MediaDistributor target;
	
	ProviderForwarder(MediaDistributor outer, MediaDistributor target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}
	
	@Override
	public Object apply(Object arg) {
		return resolveProvider((KeyValueEntry) arg);
	}

	public AudioPlayback resolveProvider(KeyValueEntry entry) {
		AudioPlayback result = null;

		try {
			result = target.getAudioSender(entry);
		}
		catch (Exception ex) {
			
		}

		return result;
	}
}
