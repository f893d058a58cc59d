package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.FormatNegotiation;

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
	public byte[] encodeFrame(FormatNegotiation rawFrame)
	{
		return rawFrame.getBody();

	}

	/**
	 * Yields a single message with the peer flag set and its body taken from nextTimestamp. On any
	 * failure this logs and returns null.
	 */
	@Override
	public FormatNegotiation[] packetize(byte[] payload, int sequence)
	{
		FormatNegotiation[] ret;

		try
		{
			ArrayList<FormatNegotiation> ar = new ArrayList<FormatNegotiation>();
			FormatNegotiation m = new FormatNegotiation(payload);
			m.setPeerFlag(true);
			m.setLifetime(super.nextTimestamp(sequence));
			ar.add(m);

			ret = (ar.toArray(new FormatNegotiation[0]));
		}
		catch (Exception x)
		{
			Log2.logFatal("Could not packetize data frame.", x);
			ret = null;
		}

		return ret;

	}

}
