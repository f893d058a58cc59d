package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.updateAudioMuted. The argument must be a MediaQueue.
 */
class LocalAudioReadyHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		onAudioReady( (MediaQueue)arg );
	}

	public void onAudioReady(MediaQueue queue) {
		owner.updateAudioMuted(queue);
	}

	LocalAudioReadyHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
