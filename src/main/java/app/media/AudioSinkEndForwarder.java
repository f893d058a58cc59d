package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to PlaybackStoppedEvent and forwards it to MediaTrack.onAudioDisabledEvent; any exception is swallowed.
 */
class AudioSinkEndForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioSinkEndForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onAudioDisabledEvent((PlaybackStoppedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
