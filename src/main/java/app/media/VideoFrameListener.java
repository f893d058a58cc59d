/*
 * Adapts the link's untyped RTP callback to RemoteVideoChannel.handleFrame.
 */
package app.media;

import app.network.Callback2;
import app.transport.Record;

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
		// The cast sits outside the try, so a non-Record argument throws ClassCastException to the
		// caller.
		onFrame((Record)o);
	}

	public void onFrame(final Record frame)
	{
		// Exceptions from handleFrame are dropped here; handleFrame logs its own.
		try
		{
			this.channel.handleFrame(frame);
		}
		catch(final Exception ex)
		{
		}
	}
}
