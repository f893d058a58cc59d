/*
 * Mutable settings for one track: a name, audio and video enabled flags, video width, height and
 * frame rate, and one AttributeMap of device numbers per medium. The flags start false, the name
 * starts null, and nothing here links the values to each other.
 */
package app.media;

import app.network.AttributeMap;
import app.network.SynchronizedMapHolder;

public class TrackState
	extends SynchronizedMapHolder
{
	public TrackState()
	{
		// Field initializers run before this body, so the maps created by the field declarations
		// are replaced here by AttributeMap(null) instances, and those are what the getters return
		// until a setter runs.
		this.setAudioDeviceNumber(new AttributeMap(null));
		this.setVideoDeviceNumber(new AttributeMap(null));

	}

	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	private boolean audioEnabled;

	private boolean videoEnabled;

	/**
	 * The video size and frame rate stay 0 until set, and nothing here checks their range.
	 */
	private int videoFrameRate;

	private int videoHeight;

	private int videoWidth;

	private AttributeMap audioDeviceNumber = new AttributeMap();

	private AttributeMap videoDeviceNumber = new AttributeMap();

	public boolean isAudioEnabled()
	{
		return audioEnabled;
	}

	public AttributeMap getAudioDeviceNumber()
	{
		// Returns the stored map itself, so changes the caller makes to it show up in this object.
		return audioDeviceNumber;
	}

	public boolean isVideoEnabled()
	{
		return videoEnabled;
	}

	public AttributeMap getVideoDeviceNumber()
	{
		return videoDeviceNumber;
	}

	public int getVideoFrameRate()
	{
		return videoFrameRate;
	}

	public int getVideoHeight()
	{
		return videoHeight;
	}

	public int getVideoWidth()
	{
		return videoWidth;
	}

	public void setAudioEnabled(boolean value)
	{
		audioEnabled = value;
	}

	public void setAudioDeviceNumber(AttributeMap value)
	{
		// Accepts any value, including null, which the getter then returns as is.
		audioDeviceNumber = value;
	}

	public void setVideoEnabled(boolean value)
	{
		videoEnabled = value;
	}

	public void setVideoDeviceNumber(AttributeMap value)
	{
		videoDeviceNumber = value;
	}

	public void setVideoFrameRate(int value)
	{
		videoFrameRate = value;
	}

	public void setVideoHeight(int value)
	{
		videoHeight = value;
	}

	public void setVideoWidth(int value)
	{
		videoWidth = value;
	}

}
