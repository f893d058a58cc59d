/*
 * Runnable posted by DeviceMenu.setVideoSelected that selects the video device item at the given
 * position. It does nothing when no video submenu was built.
 */
package app.media;

class VideoSelectTask
	implements Runnable
{
	final DeviceMenu owner;

	final int index;

	VideoSelectTask(DeviceMenu owner, int index)
	{
		this.owner = owner;

		this.index = index;
	}

	@Override
	public void run()
	{
		if (owner.videoMenu != null)
		{
			owner.selectItem(owner.videoMenu, index);
		}

	}

}
