package app.media;

/**
 * The send-side audio sink of a distributed stream: it plays nothing.
 */
class SendAudioPlayback extends AudioPlayback
{
	@Override
	public void doOpen()
	{
	}

	@Override
	public void applyConfig(AudioFormatSpec format)
	{
	}

	@Override
	public void writeFrame(AudioBuffer frame)
	{
	}
}
