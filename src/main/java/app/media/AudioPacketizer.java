/*
 * Wraps each audio payload in one RTP datagram with the marker clear, and takes its timestamp from
 * the inherited generateTimestamp using the given ssrc and timestamp. encodeFrame returns the raw
 * frame's body unchanged.
 */
package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.RtpDatagram;

/*/// <summary>
/// Represents an audio frame packetizer
/// </summary>*/

public class AudioPacketizer
	extends TimestampGenerator
{

	/** Sole Constructor */
	public AudioPacketizer()
	{
	}

	@Override
	public byte[] encodeFrame(RtpDatagram rawFrame)
	{
		return rawFrame.getBody();

	}

	@Override
	public RtpDatagram[] packetize(byte[] payload, int ssrc, int timestamp)
	{
		RtpDatagram[] ret;

		try
		{
			ArrayList<RtpDatagram> ar = new ArrayList<RtpDatagram>();
			RtpDatagram msg = new RtpDatagram(payload);
			msg.setMarker(false);
			// The caller's timestamp is passed through generateTimestamp together with the ssrc
			// rather than stored directly.
			msg.setTimestamp(super.generateTimestamp(ssrc, timestamp));
			ar.add(msg);
			ret = (ar.toArray(new RtpDatagram[0]));
		}
		catch (Exception x)
		{
			// Any failure is logged, and null is returned instead of an array, so callers must
			// check for null.
			Log2.logFatal("Could not packetize audio frame.", x);
			ret = null;
		}

		return ret;
	}

}
