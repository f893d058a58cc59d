package app.media;

import app.network.AttributeMap;
import app.network.SynchronizedMapHolder;

public class TrackState
	extends SynchronizedMapHolder
{
	public TrackState()
	{
		// Field initializers run before this body, so the maps created at the declarations are
		// replaced by maps built from null.
		this.setAudioSettings(new AttributeMap(null));
		this.setVideoSettings(new AttributeMap(null));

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
	 * Ports stay 0 until set, and nothing here checks their range.
	 */
	private int audioPort;

	private int videoPort;

	private int dataPort;

	private AttributeMap audioSettings = new AttributeMap();

	private AttributeMap videoSettings = new AttributeMap();

	public boolean isAudioEnabled()
	{
		return audioEnabled;
	}

	public AttributeMap getAudioSettings()
	{
		return audioSettings;
	}

	public boolean isVideoEnabled()
	{
		return videoEnabled;
	}

	public AttributeMap getVideoSettings()
	{
		return videoSettings;
	}

	public int getAudioPort()
	{
		return audioPort;
	}

	public int getVideoPort()
	{
		return videoPort;
	}

	public int getDataPort()
	{
		return dataPort;
	}

	public void setAudioEnabled(boolean value)
	{
		audioEnabled = value;
	}

	public void setAudioSettings(AttributeMap value)
	{
		audioSettings = value;
	}

	public void setVideoEnabled(boolean value)
	{
		videoEnabled = value;
	}

	public void setVideoSettings(AttributeMap value)
	{
		videoSettings = value;
	}

	public void setAudioPort(int value)
	{
		audioPort = value;
	}

	public void setVideoPort(int value)
	{
		videoPort = value;
	}

	public void setDataPort(int value)
	{
		dataPort = value;
	}

}
