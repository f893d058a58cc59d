package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to VideoStoppedEvent and forwards it to MediaTrack.onVideoStopped; any exception is swallowed.
 */
class VideoStopForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoStopForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onVideoStopped((VideoStoppedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
