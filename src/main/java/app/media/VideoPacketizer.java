package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.FormatNegotiation;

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
	public byte[] encodeFrame(FormatNegotiation rawFrame)
	{
		return rawFrame.getBody();

	}

	/**
	 * Wraps the payload in one message with the peer flag set and its body from tickFrame. On any
	 * failure this logs and returns null.
	 */
	@Override
	public FormatNegotiation[] decode(byte[] payload, int sequence)
	{
		FormatNegotiation[] ret;

		try
		{
			ArrayList<FormatNegotiation> ar = new ArrayList<FormatNegotiation>();
			FormatNegotiation msg = new FormatNegotiation(payload);
			msg.setPeerFlag(true);
			msg.setLifetime(super.tickFrame(sequence));
			ar.add(msg);
			ret = (ar.toArray(new FormatNegotiation[0]));
		}
		catch (Exception x)
		{
			Log2.logFatal("Could not packetize video frame.", x);
			ret = null;
		}

		return ret;
	}

}
