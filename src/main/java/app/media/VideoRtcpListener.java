/*
 * Adapts the link's untyped RTCP callback to RemoteVideoChannel.handleRtcpFrame.
 */
package app.media;

import app.network.Callback2;
import app.transport.Batch;

class VideoRtcpListener extends Callback2
{
	final RemoteVideoChannel owner;
	final RemoteVideoChannel channel;

	VideoRtcpListener(final RemoteVideoChannel ownerValue, final RemoteVideoChannel channelValue)
	{
		super();

		this.owner = ownerValue;
		this.channel = channelValue;
	}

	@Override
	public void invoke(final java.lang.Object o)
	{
		// The cast sits outside the try, so a non-Batch argument throws ClassCastException to the
		// caller.
		onRtcpFrame((Batch)o);
	}

	public void onRtcpFrame(final Batch frame)
	{
		// Exceptions from handleRtcpFrame are dropped here; that method logs its own.
		try
		{
			this.channel.handleRtcpFrame(frame);
		}
		catch(final Exception ex)
		{
		}
	}
}
