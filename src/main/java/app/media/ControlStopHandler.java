package app.media;

import app.network.VoidDelegate;

class ControlStopHandler extends VoidDelegate
{
	final VideoPanel owner;

	@Override
	public void invoke()
	{
		// Without a participant, the local video stream is also toggled after its video advances.
		if (owner.participant == null) {
			owner.session.advanceVideo();
			owner.session.toggleVideo();
		} else {
			owner.participant.advanceVideo();
		}
	}

	ControlStopHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
