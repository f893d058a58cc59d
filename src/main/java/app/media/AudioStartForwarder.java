package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to ProviderReference and forwards it to MediaTrack.onAudioStarted; any exception is swallowed.
 */
class AudioStartForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioStartForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.onAudioStarted((ProviderReference) parameter);
		} catch (Exception e) {
		}
	}
}
