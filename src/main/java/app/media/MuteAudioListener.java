/*
 * Forwards any click on the audio mute item to the caller's delegate. The item's label is changed
 * separately through DeviceMenu.setAudioMuted.
 */
package app.media;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.network.VoidDelegate;

class MuteAudioListener
	implements ActionListener
{
	final DeviceMenu owner;

	final VoidDelegate callback;

	MuteAudioListener(DeviceMenu owner, VoidDelegate callback)
	{
		this.owner = owner;

		this.callback = callback;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		callback.invoke();
	}

}
