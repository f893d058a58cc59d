/*
 * Callback adapter that casts the invoked parameter to ProcessEvent and hands it to the track's
 * dispatchAudioFrame, discarding any exception, including a failed cast.
 */
package app.media;

import app.network.Callback2;

class AudioFrameForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	AudioFrameForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;

	}

	@Override
	public void invoke(Object parameter) {
		dispatch((ProcessEvent) parameter);
	}

	public void dispatch(ProcessEvent event) {
		try {
			track.dispatchAudioFrame(event);
		} catch (Exception e) {
		}

	}
}
