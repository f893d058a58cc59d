package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.updateVideoMuted. The argument must be a MediaQueue.
 */
class LocalVideoFinishedHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		onVideoFinished( (MediaQueue)arg );
	}

	public void onVideoFinished(MediaQueue queue) {
		owner.updateVideoMuted(queue);
	}

	LocalVideoFinishedHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
