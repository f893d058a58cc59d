/*
 * Callback adapter that casts the invoked parameter to ReleasedEvent and passes it to the track's
 * onVideoSourceEnded, discarding any exception, including a failed cast.
 */
package app.media;

import app.network.Callback2;

class VideoEndForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoEndForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;

	}

	@Override
	public void invoke(Object parameter) {
		dispatch((ReleasedEvent) parameter);
	}

	public void dispatch(ReleasedEvent event) {
		try {
			track.onVideoSourceEnded(event);
		} catch (Exception e) {
		}

	}
}
