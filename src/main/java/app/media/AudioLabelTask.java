/*
 * Runnable posted by DeviceMenu.setAudioMuted that changes the audio mute item's label to the
 * opposite action; muted true shows "Unmute Audio".
 */
package app.media;

class AudioLabelTask
	implements Runnable
{
	final DeviceMenu owner;

	final boolean muted;

	AudioLabelTask(DeviceMenu owner, boolean muted)
	{
		this.owner = owner;

		this.muted = muted;
	}

	@Override
	public void run()
	{
		// The item is null until attach has built the popup.
		if (owner.muteAudioItem != null)
		{
			owner.muteAudioItem.setText(muted ? "Unmute Audio" : "Mute Audio");
		}

	}

}
