package app.media;

import app.network.Callback2;

/**
 * A distributor's per-stream audio source: frames that the shared receive pipeline fans out are
 * captured as this source's own.
 */
class RelayAudioSource extends DirectAudioProvider implements AudioSink
{
	public void receiveFrame(AudioBuffer frame)
	{
		startSession(frame);
	}

	/**
	 * The handler gets the Resource that beginProcessing raises for this source.
	 */
	public void setStatusHandler(Callback2 handler)
	{
		addStartListener(handler);
	}
}
