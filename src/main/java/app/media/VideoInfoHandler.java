/*
 * Callback that casts its argument to ValueChangedEvent and sets the event's new value as the
 * layout engine's selected video.
 */
package app.media;

import app.network.Callback2;

class VideoInfoHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		forwardStatus( (ValueChangedEvent)arg );
	}

	public void forwardStatus(ValueChangedEvent event) {
		owner.layoutEngine.setVideoSelected( event.getNewValue() );
	}

	VideoInfoHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
