package app.media;

import app.network.Callback2;
import app.transport.FormatEventBase;

/**
 * Forwards RTP events to RemoteVideoChannel.handleFrame. Exceptions are swallowed, so none reach
 * the caller of invoke.
 */
class VideoFrameListener extends Callback2
{
	final RemoteVideoChannel owner;
	final RemoteVideoChannel channel;

	VideoFrameListener(final RemoteVideoChannel ownerValue, final RemoteVideoChannel channelValue)
	{
		super();

		this.owner = ownerValue;
		this.channel = channelValue;
	}

	@Override
	public void invoke(final java.lang.Object o)
	{
		onFrame((FormatEventBase)o);
	}

	public void onFrame(final FormatEventBase frame)
	{
		try
		{
			this.channel.handleFrame(frame);
		}
		catch(final Exception ex)
		{
		}
	}
}
