/*
 * Fans each frame given to drawFrame out to every registered OutgoingVideoCapture through
 * startCaptureDefault, with listener access serialized on lock5; release and configure do nothing
 * and getSurface always returns null.
 */
package app.media;

import java.util.ArrayList;

public class VideoFrameDispatcher extends VideoRenderProvider
{
	private ArrayList listeners;
	private Object lock5;
	
	public void addListener(OutgoingVideoCapture listener)
	{
		synchronized (lock5) {
			listeners.add(listener);
		}
	}
	
	@Override
	public void release() {
	}

	@Override
	public Object getSurface() {
		return null;
	}

	public OutgoingVideoCapture[] getListeners()
	{
		synchronized (lock5) {
			// Returns a snapshot array, so later add or remove calls do not change it.
			return (OutgoingVideoCapture[])listeners.toArray(new OutgoingVideoCapture[0]);
		}
	}

	public VideoFrameDispatcher()
	{
		listeners = new ArrayList();
		lock5 = new Object();
	}

	@Override
	public void configure(RenderConfig options) {
	}

	public void removeListener(OutgoingVideoCapture listener)
	{
		synchronized (lock5) {
			listeners.remove(listener);
		}
	}
	
	@Override
	public void drawFrame(VideoFrame frame)
	{
		// Listeners run while the lock is held, so add and remove calls from other threads wait
		// until every listener has handled the frame.
		synchronized (lock5) {
			for (Object obj : listeners) {
				OutgoingVideoCapture listener = (OutgoingVideoCapture)obj;
				listener.startCaptureDefault(frame);
			}
		}
	}
}
