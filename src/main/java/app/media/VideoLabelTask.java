/*
 * Runnable posted by DeviceMenu.setVideoMuted that changes the video mute item's label to the
 * opposite action; muted true shows "Unmute Video".
 */
package app.media;

class VideoLabelTask
	implements Runnable
{
	final DeviceMenu owner;

	final boolean muted;

	VideoLabelTask(DeviceMenu owner, boolean muted)
	{
		this.owner = owner;

		this.muted = muted;
	}

	@Override
	public void run()
	{
		// The item is null until attach has built the popup.
		if (owner.muteVideoItem != null)
		{
			owner.muteVideoItem.setText(muted ? "Unmute Video" : "Mute Video");
		}

	}

}
