package app.media;

import java.util.ArrayList;

import app.network.Log2;
import app.transport.TurnMessage;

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
	public byte[] encodeFrame(TurnMessage rawFrame)
	{
		return rawFrame.getBody();

	}

	/**
	 * Yields a single message with the peer flag set and its body taken from nextTimestamp. On any
	 * failure this logs and returns null.
	 */
	@Override
	public TurnMessage[] packetize(byte[] payload, int sequence)
	{
		TurnMessage[] ret;

		try
		{
			ArrayList<TurnMessage> ar = new ArrayList<TurnMessage>();
			TurnMessage m = new TurnMessage(payload);
			m.setPeerFlag(true);
			m.setBody(super.nextTimestamp(sequence));
			ar.add(m);

			ret = (ar.toArray(new TurnMessage[0]));
		}
		catch (Exception x)
		{
			Log2.logFatal("Could not packetize data frame.", x);
			ret = null;
		}

		return ret;

	}

}
