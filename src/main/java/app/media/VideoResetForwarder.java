package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to StoppedEvent2 and forwards it to MediaTrack.onVideoStopped; any exception is swallowed.
 */
class VideoResetForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoResetForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onVideoStopped((StoppedEvent2) parameter);
		} catch (Exception e) {
		}
	}
}
