/*
 * Forwards a StopEvent to the second constructor argument's onVideoDisabledEvent, swallowing that
 * call's exceptions.
 */
package app.media;

import app.network.Callback2;

class VideoSinkEndForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoSinkEndForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;

	}

	@Override
	public void invoke(Object parameter) {
		// The cast sits outside the try, so a non-StopEvent argument throws.
		dispatch((StopEvent) parameter);
	}

	public void dispatch(StopEvent event) {
		try {
			track.onVideoDisabledEvent(event);
		} catch (Exception e) {
		}

	}
}
