/*
 * Forwards a send-complete event, cast to ResponseEndedEvent, to PublicIpDetector.onSent, which
 * starts receiving the reply; any exception it throws is discarded.
 */
package app.transport;

import app.network.Callback2;
import app.network.ResponseEndedEvent;

class SendCompleteListener extends Callback2
{
	final PublicIpDetector owner;
	final PublicIpDetector detector;

	SendCompleteListener(PublicIpDetector detector, PublicIpDetector owner)
	{
		this.owner = detector;
		this.detector = owner;
	}

	@Override
	public void invoke(Object argument)
	{
		onSent((ResponseEndedEvent)argument);
	}

	public void onSent(ResponseEndedEvent arg)
	{
		try
		{
			this.detector.onSent(arg);
		}
		catch(Exception _ex)
		{
		}
	}
}
