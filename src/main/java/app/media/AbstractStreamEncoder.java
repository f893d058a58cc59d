package app.media;

import app.transport.MediaKind;
import app.transport.SrtpProfile;
import app.transport.StreamFormat;
import app.transport.MediaStream;
import app.transport.ProtocolType;

public abstract class AbstractStreamEncoder
	extends MediaStream
{
	private int frameRate;

	/** The frame rate the stream is set up for, in frames per second. */
	public void setFrameRate(int value)
	{
		frameRate = value;
	}

	/** Sole Constructor */
	public AbstractStreamEncoder(
		MediaKind mediaKind,
		ProtocolType transport,
		StreamFormat[] formats,
		boolean enabled
	)
		throws Exception
	{
		// Every encoder track uses the default SRTP profile, and enabled is applied only after the
		// base track is built.
		super(mediaKind, transport, formats, SrtpProfile.Default);
		super.setActive(enabled);

	}

}
