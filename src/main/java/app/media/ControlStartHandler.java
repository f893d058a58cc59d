/*
 * Delegate that advances audio on the panel's participant when one is set, and otherwise on the
 * panel's session.
 */
package app.media;

import app.network.VoidDelegate;

class ControlStartHandler extends VoidDelegate
{
	final VideoPanel owner;

	@Override
	public void invoke()
	{
		if (owner.participant == null) {
			owner.session.advanceAudio();
		} else {
			owner.participant.advanceAudio();
		}
	}

	ControlStartHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
