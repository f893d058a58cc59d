package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to StartEvent and forwards it to MediaTrack.onVideoEnabledEvent; any exception is swallowed.
 */
class VideoSinkDataForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoSinkDataForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onVideoEnabledEvent((StartEvent) parameter);
		} catch (Exception e) {
		}
	}
}
