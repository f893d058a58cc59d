package app.media;

/**
 * Represents an audio capture device that substitutes audio rather than capturing
 * audio from a microphone.  When capture is started, any frames submitted with
 * the <see cref="startSession(AudioBuffer)"/> method are propagated to listeners;
 * otherwise, no frames are submitted.
 */
public class DirectAudioProvider
	extends AudioCapture
{
	@Override
	public void onStart()
	{
	}

	@Override
	public String[] getDeviceNames()
	{
		// The only device name is the same text as getDescription().
		return new String[] { getDescription() };
	}

	@Override
	public String getDescription()
	{
		return "Direct Audio";
	}

	@Override
	public void applyConfig(UserMediaOptions config)
	{
	}

	/**
	 * Submits an audio frame to be processed and sent to all listeners after capture has
	 * started processed and sent to all listeners.
	 * 
	 * @param frame The frame to waits to be processed and sent.
	 * @param localIds A list of local stream ids associated with the <code>frame</code>.
	 */
	public void startWithStreams(AudioBuffer frame, String[] localIds)
	{
		// Frames submitted while not capturing are dropped, not buffered.
		if (super.isCapturing())
			super.processFrame(frame, localIds);
	}

	/**
	 * Submits an audio frame to be processed and sent to all listeners after capture has
	 * started processed and sent to all listeners.
	 * 
	 * @param frame The frame to waits to be processed and sent.
	 */
	public void startSession(AudioBuffer frame)
	{
		if (super.isCapturing())
			super.processFrame(frame);
	}

	@Override
	public boolean openDevice()
	{
		// Always reports success; there is no device to open.
		return true;
	}

	@Override
	public void closeDevice()
	{
	}
}
