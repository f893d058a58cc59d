/*
 * Callback that unboxes its Integer argument and sets it as the video device of the owning panel's
 * session.
 */
package app.media;

import app.network.Callback2;

class SetTargetHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		applyTarget( (Integer)arg );
	}

	public void applyTarget(Integer integer) {
		owner.session.setVideoDevice( integer.intValue() );
	}

	SetTargetHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
