/*
 * Wraps each video payload in one RTP datagram with the marker set, and takes its timestamp from
 * the inherited tickFrame(sequence). encodeFrame returns the raw frame's body unchanged.
 */
package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.RtpDatagram;

/*/// <summary>
/// Represents a video frame packetizer
/// </summary>*/

public class VideoPacketizer
	extends FrameRateDecoder
{

	/** Sole Constructor */
	public VideoPacketizer()
	{
	}

	@Override
	public byte[] encodeFrame(RtpDatagram rawFrame)
	{
		return rawFrame.getBody();

	}

	@Override
	public RtpDatagram[] decode(byte[] payload, int sequence)
	{
		RtpDatagram[] ret;

		try
		{
			ArrayList<RtpDatagram> ar = new ArrayList<RtpDatagram>();
			RtpDatagram msg = new RtpDatagram(payload);
			msg.setMarker(true);
			// The timestamp comes from the superclass, which receives the caller's sequence value.
			msg.setTimestamp(super.tickFrame(sequence));
			ar.add(msg);
			ret = (ar.toArray(new RtpDatagram[0]));
		}
		catch (Exception x)
		{
			// Any failure is logged, and null is returned in place of an array.
			Log2.logFatal("Could not packetize video frame.", x);
			ret = null;
		}

		return ret;
	}

}
