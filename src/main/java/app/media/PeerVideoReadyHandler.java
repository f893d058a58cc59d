package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.updateVideoMuted. The argument must be a MediaQueue.
 */
class PeerVideoReadyHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		onVideoReady( (MediaQueue)arg );
	}

	public void onVideoReady(MediaQueue queue) {
		owner.updateVideoMuted(queue);
	}

	PeerVideoReadyHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
