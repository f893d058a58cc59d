/*
 * Routes the receive chain's stop callback, cast to ErrorCallback, to the distributor's
 * onReceiveError, which only logs a debug message; exceptions from that call are not propagated.
 */
package app.media;

import app.network.Callback2;

class ReceiveErrorHandler
	extends Callback2
{
	final MediaDistributor distributor;
	final MediaDistributor distributorRef;


	ReceiveErrorHandler(MediaDistributor distributor, MediaDistributor distributorRef) {
		this.distributor = distributor;
		this.distributorRef = distributorRef;
	}

	@Override
	public void invoke(Object arg) {
		onError((ErrorCallback) arg);
	}

	public void onError(ErrorCallback state)
	{
		try
		{
			this.distributorRef.onReceiveError(state);
		}
		catch (Exception e) /* eat exception */
		{
		}
	}
}
