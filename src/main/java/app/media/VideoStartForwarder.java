package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to StartedEvent and forwards it to MediaTrack.onVideoStarted; any exception is swallowed.
 */
class VideoStartForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoStartForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onVideoStarted((StartedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
