/*
 * Forwards a received response, cast to MessageReceivedEvent, to PublicIpDetector.onResponse;
 * exceptions from the detector are discarded, so none reach the code that invoked the callback.
 */
package app.transport;

import app.network.Callback2;
import app.network.MessageReceivedEvent;

class ResponseListener extends Callback2
{
	final PublicIpDetector owner;
	final PublicIpDetector detector;

	ResponseListener(PublicIpDetector detector, PublicIpDetector owner)
	{
		this.owner = detector;
		this.detector = owner;
	}

	@Override
	public void invoke(Object argument)
	{
		onResponse((MessageReceivedEvent)argument);
	}

	public void onResponse(MessageReceivedEvent arg)
	{
		try
		{
			this.detector.onResponse(arg);
		}
		catch(Exception _ex)
		{
		}
	}
}
