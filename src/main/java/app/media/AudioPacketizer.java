package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.FormatNegotiation;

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
	public byte[] encodeFrame(FormatNegotiation rawFrame)
	{
		return rawFrame.getBody();

	}

	/**
	 * Always yields exactly one message that wraps the whole payload with the peer flag cleared.
	 * If building it fails, this logs and returns null.
	 */
	@Override
	public FormatNegotiation[] packetize(byte[] payload, int ssrc, int timestamp)
	{
		FormatNegotiation[] ret;

		try
		{
			ArrayList<FormatNegotiation> ar = new ArrayList<FormatNegotiation>();
			FormatNegotiation msg = new FormatNegotiation(payload);
			msg.setPeerFlag(false);
			msg.setLifetime(super.generateTimestamp(ssrc, timestamp));
			ar.add(msg);
			ret = (ar.toArray(new FormatNegotiation[0]));
		}
		catch (Exception x)
		{
			Log2.logFatal("Could not packetize audio frame.", x);
			ret = null;
		}

		return ret;
	}

}
