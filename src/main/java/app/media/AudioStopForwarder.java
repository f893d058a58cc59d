package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to StoppedEvent and forwards it to MediaTrack.onAudioStopped; any exception is swallowed.
 */
class AudioStopForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioStopForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onAudioStopped((StoppedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
