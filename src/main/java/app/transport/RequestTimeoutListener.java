/*
 * Passes a timeout callback's argument, uncast, to PublicIpDetector.onTimeout, which expects the
 * UdpSocket; any exception thrown there is discarded.
 */
package app.transport;

import app.network.Callback2;

class RequestTimeoutListener extends Callback2
{
	final PublicIpDetector owner;
	final PublicIpDetector detector;

	RequestTimeoutListener(PublicIpDetector detector, PublicIpDetector owner)
	{
		this.owner = detector;
		this.detector = owner;
	}

	@Override
	public void invoke(Object socket)
	{
		try
		{
			this.detector.onTimeout(socket);
		}
		catch(Exception _ex)
		{
		}
	}
}
