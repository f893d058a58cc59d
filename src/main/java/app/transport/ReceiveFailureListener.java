/*
 * Forwards a receive-failure callback, cast to FailureBase, to PublicIpDetector.onReceiveFailure
 * and discards any exception the detector throws, so none reach the caller.
 */
package app.transport;

import app.network.Callback2;
import app.network.FailureBase;

class ReceiveFailureListener extends Callback2
{
	final PublicIpDetector owner;
	final PublicIpDetector detector;

	ReceiveFailureListener(PublicIpDetector detector, PublicIpDetector owner)
	{
		this.owner = detector;
		this.detector = owner;
	}

	@Override
	public void invoke(Object argument)
	{
		onReceiveFailure((FailureBase)argument);
	}

	public void onReceiveFailure(FailureBase arg)
	{
		try
		{
			this.detector.onReceiveFailure(arg);
		}
		catch(Exception _ex)
		{
		}
	}
}
