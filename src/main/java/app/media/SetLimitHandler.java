/*
 * Callback that unboxes its Integer argument and sets it as the audio device of the owning panel's
 * session.
 */
package app.media;

import app.network.Callback2;

class SetLimitHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		applyLimit( (Integer)arg );
	}

	public void applyLimit(Integer integer) {
		owner.session.setAudioDevice( integer.intValue() );
	}

	SetLimitHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
