package app.media;

import app.network.Callback2;

/**
 * A distributor's per-stream video source: frames drawn to the shared pipeline are captured as
 * this source's own.
 */
class RelayVideoSource extends OutgoingVideoCapture
{
	/**
	 * The handler gets the ReleasedEvent that release raises for this source.
	 */
	public void setFrameHandler(Callback2 handler)
	{
		addReleasedListener(handler);
	}
}
