/*
 * Turns a click on an audio device radio item into that item's position in the owner's audio
 * submenu, then passes that position to the selection callback.
 */
package app.media;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import app.network.Callback2;

class AudioDeviceListener
	implements ActionListener
{
	final DeviceMenu owner;

	final Callback2 callback;

	AudioDeviceListener(DeviceMenu owner, Callback2 callback)
	{
		this.owner = owner;

		this.callback = callback;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// indexOfItem matches the item by identity and returns -1 when the source is not in the
		// audio submenu, and the check below drops that case.
		int index = owner.indexOfItem((JMenuItem) event.getSource(), owner.audioMenu);
		if (index >= 0)
		{
			callback.invoke(index);
		}

	}

}
