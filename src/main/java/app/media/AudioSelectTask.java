/*
 * Runnable posted by DeviceMenu.setAudioSelected that selects the audio device item at the given
 * position. It does nothing when no audio submenu was built.
 */
package app.media;

class AudioSelectTask
	implements Runnable
{
	final DeviceMenu owner;

	final int index;

	AudioSelectTask(DeviceMenu owner, int index)
	{
		this.owner = owner;

		this.index = index;
	}

	@Override
	public void run()
	{
		if (owner.audioMenu != null)
		{
			owner.selectItem(owner.audioMenu, index);
		}

	}

}
