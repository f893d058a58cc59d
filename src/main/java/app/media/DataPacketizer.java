/*
 * Wraps each data payload in one RTP datagram with the marker set, and takes its timestamp from
 * the inherited nextTimestamp(sequence). encodeFrame returns the raw frame's body unchanged.
 */
package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.RtpDatagram;

/*/// <summary>
/// Represents a data frame packetizer
/// </summary>*/

public class DataPacketizer
	extends RtpTimestampSource
{

	/** Sole Constructor */
	public DataPacketizer()
	{
	}

	@Override
	public byte[] encodeFrame(RtpDatagram rawFrame)
	{
		return rawFrame.getBody();

	}

	@Override
	public RtpDatagram[] packetize(byte[] payload, int sequence)
	{
		RtpDatagram[] ret;

		try
		{
			ArrayList<RtpDatagram> ar = new ArrayList<RtpDatagram>();
			RtpDatagram m = new RtpDatagram(payload);
			// Set on every datagram, unlike the audio packetizer, which leaves it clear.
			m.setMarker(true);
			m.setTimestamp(super.nextTimestamp(sequence));
			ar.add(m);

			ret = (ar.toArray(new RtpDatagram[0]));
		}
		catch (Exception x)
		{
			// Any failure is logged, and null is returned in place of an array.
			Log2.logFatal("Could not packetize data frame.", x);
			ret = null;
		}

		return ret;

	}

}
