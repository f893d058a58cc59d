package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.TurnMessage;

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
	public byte[] encodeFrame(TurnMessage rawFrame)
	{
		return rawFrame.getBody();

	}

	/**
	 * Wraps the payload in one message with the peer flag set and its body from tickFrame. On any
	 * failure this logs and returns null.
	 */
	@Override
	public TurnMessage[] decode(byte[] payload, int sequence)
	{
		TurnMessage[] ret;

		try
		{
			ArrayList<TurnMessage> ar = new ArrayList<TurnMessage>();
			TurnMessage msg = new TurnMessage(payload);
			msg.setPeerFlag(true);
			msg.setBody(super.tickFrame(sequence));
			ar.add(msg);
			ret = (ar.toArray(new TurnMessage[0]));
		}
		catch (Exception x)
		{
			Log2.logFatal("Could not packetize video frame.", x);
			ret = null;
		}

		return ret;
	}

}
