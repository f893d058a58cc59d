package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.TurnMessage;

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
	public byte[] encodeFrame(TurnMessage rawFrame)
	{
		return rawFrame.getBody();

	}

	/**
	 * Always yields exactly one message that wraps the whole payload with the peer flag cleared.
	 * If building it fails, this logs and returns null.
	 */
	@Override
	public TurnMessage[] packetize(byte[] payload, int ssrc, int timestamp)
	{
		TurnMessage[] ret;

		try
		{
			ArrayList<TurnMessage> ar = new ArrayList<TurnMessage>();
			TurnMessage msg = new TurnMessage(payload);
			msg.setPeerFlag(false);
			msg.setBody(super.generateTimestamp(ssrc, timestamp));
			ar.add(msg);
			ret = (ar.toArray(new TurnMessage[0]));
		}
		catch (Exception x)
		{
			Log2.logFatal("Could not packetize audio frame.", x);
			ret = null;
		}

		return ret;
	}

}
