/*
 * Casts a callback argument to ErrorCallback and routes it to the target distributor's
 * onSendError; exceptions thrown there are swallowed, so the caller never sees them.
 */
package app.media;

import app.network.Callback2;

class ErrorForwarder extends Callback2
{
	final MediaDistributor outer;
	final MediaDistributor target;
	
	ErrorForwarder(MediaDistributor outer, MediaDistributor target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}

	@Override
	public void invoke(final Object arg) {
		forwardError((ErrorCallback)arg);
	}

	public void forwardError(ErrorCallback e) {
		try {
			target.onSendError(e);
		}
		catch (Exception ex) {
			
		}
	}
}
