package app.media;

import app.network.Callback2;

/**
 * Forwards to VideoPanel.updateAudioMuted. The argument must be a MediaQueue.
 */
class PeerAudioFinishedHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		onAudioFinished( (MediaQueue)arg );
	}

	public void onAudioFinished(MediaQueue queue) {
		owner.updateAudioMuted(queue);
	}

	PeerAudioFinishedHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
