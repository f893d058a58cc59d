package app.media;

import app.network.Callback2;

/**
 * Casts its parameter to FrameReceivedEvent and forwards it to MediaTrack.dispatchVideoFrame; any exception is swallowed.
 */
class VideoFrameForwarder extends Callback2 {
	final MediaTrack track;
	final MediaTrack owner;

	VideoFrameForwarder(MediaTrack i, MediaTrack o) {
		owner = i;
		track = o;
	}

	@Override
	public void invoke(Object parameter) {
		try {
			track.dispatchVideoFrame((FrameReceivedEvent) parameter);
		} catch (Exception e) {
		}
	}
}
