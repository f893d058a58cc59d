package app.media;

/**
 * Represents a video capture device that substitutes video rather than capturing
 * video from a device.  When capture is started, any frames submitted with
 * the <see cref="startCapture(VideoFrame)"/> method are propagated to listeners;
 * otherwise, no frames are submitted.
 */
public class DirectVideoProvider
	extends VideoCapture
{
	@Override
	public void onRelease()
	{
	}

	/**
	 * Gets the list of video capture device names, which consists of the single
	 * "Direct Video" entry.
	 * 
	 * @return Returns an array of strings where the first string is "Direct Video."
	 */
	@Override
	public String[] getDeviceNames()
	{
		// Matches getDeviceName(), so this is the only listed device.
		return new String[] { "Direct Video" };
	}

	@Override
	public int getMaxWidth()
	{
		// No source dimensions exist, so both getMaxWidth and getMaxHeight report 0.
		return 0;
	}

	@Override
	public String getDeviceName()
	{
		return "Direct Video";
	}

	@Override
	public Object getRawFrame()
	{
		return null;
	}

	@Override
	public int getMaxHeight()
	{
		return 0;
	}

	@Override
	public void configure(CaptureSettings config)
	{
	}

	/**
	 * Submits a video frame for capture to be processed and sent to all listeners after capture has
	 * started processed and sent to all listeners.
	 * 
	 * @param frame The frame to waits to be processed and sent.
	 */
	public void startCapture(VideoFrame frame)
	{
		// Frames are dropped unless isRunning() is true; nothing is queued.
		if (super.isRunning())
			super.notifyFrame(frame);
	}

	/**
	 * Submits a video frame to be processed and sent to all listeners after capture has
	 * started processed and sent to all listeners.
	 * 
	 * @param frame The frame to waits to be processed and sent.
	 * @param localIds A list of local stream ids associated with the <code>frame</code>.
	 */
	public void startCaptureWithStreams(VideoFrame frame, String[] localIds)
	{
		if (super.isRunning())
			super.notifyFrame(frame, localIds);
	}

	@Override
	public boolean startCapture()
	{
		// Starting always succeeds and does nothing. Frames arrive only through
		// startCapture(VideoFrame).
		return true;
	}

	@Override
	public void stopCapture()
	{
	}
}
