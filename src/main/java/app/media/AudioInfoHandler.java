/*
 * Callback that casts its argument to a DeviceChangeEvent and passes the event's old device to the
 * owning panel's layout engine.
 */
package app.media;

import app.network.Callback2;

class AudioInfoHandler extends Callback2
{
	final VideoPanel owner;

	@Override
	public void invoke(Object arg) {
		forwardInfo( (DeviceChangeEvent)arg );
	}

	public void forwardInfo(DeviceChangeEvent event) {
		owner.layoutEngine.setAudioSelected( event.getOldDevice() );
	}

	AudioInfoHandler(VideoPanel panel) {
		super();
		owner = panel;
	}
}
