/*
 * Forwards a failed send, cast to RequestFailedEvent, to PublicIpDetector.onSendFailure, which
 * counts it only after the timeout has expired; exceptions from the detector are discarded.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class SendFailureListener extends Callback2
{
	final PublicIpDetector owner;
	final PublicIpDetector detector;

	SendFailureListener(PublicIpDetector detector, PublicIpDetector owner)
	{
		this.owner = detector;
		this.detector = owner;
	}

	@Override
	public void invoke(Object argument)
	{
		onSendFailure((RequestFailedEvent)argument);
	}

	public void onSendFailure(RequestFailedEvent arg)
	{
		try
		{
			this.detector.onSendFailure(arg);
		}
		catch(Exception _ex)
		{
		}
	}
}
