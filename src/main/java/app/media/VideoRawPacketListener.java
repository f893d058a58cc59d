/*
 * Adapts FecReceiver's untyped packet callback to RemoteVideoChannel.handleRawPacket.
 */
package app.media;

import app.transport.RawPacket;
import app.network.Callback2;

class VideoRawPacketListener extends Callback2
{
	final RemoteVideoChannel owner;
	final RemoteVideoChannel channel;

	VideoRawPacketListener(final RemoteVideoChannel ownerValue, final RemoteVideoChannel channelValue)
	{
		super();

		this.owner = ownerValue;
		this.channel = channelValue;
	}

	@Override
	public void invoke(final java.lang.Object o)
	{
		// The cast sits outside the try, so a non-RawPacket argument throws ClassCastException to
		// the caller.
		onRawPacket((RawPacket)o);
	}

	public void onRawPacket(final RawPacket packet)
	{
		// handleRawPacket declares Exception and logs nothing; anything it throws, including a
		// decode failure, is discarded here.
		try
		{
			this.channel.handleRawPacket(packet);
		}
		catch(final Exception ex)
		{
		}
	}
}
