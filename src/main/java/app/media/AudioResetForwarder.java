package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to StoppedEvent and forwards it to MediaTrack.onAudioStarted; any exception is swallowed.
 */
class AudioResetForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioResetForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onAudioStarted((StoppedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
