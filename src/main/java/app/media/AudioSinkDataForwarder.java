package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to PlaybackStartedEvent and forwards it to MediaTrack.onAudioEnabledEvent; any exception is swallowed.
 */
class AudioSinkDataForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioSinkDataForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onAudioEnabledEvent((PlaybackStartedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
