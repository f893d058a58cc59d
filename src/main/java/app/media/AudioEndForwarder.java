/*
 * Callback adapter that casts the invoked parameter to ProviderHolder and passes it to the track's
 * onAudioSourceEnded, discarding any exception, including a failed cast.
 */
package app.media;

import app.network.Callback2;

class AudioEndForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioEndForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;

	}

	@Override
	public void invoke(Object parameter) {
		dispatch((ProviderHolder) parameter);
	}

	public void dispatch(ProviderHolder event) {
		try {
			track.onAudioSourceEnded(event);
		} catch (Exception e) {
		}

	}
}
