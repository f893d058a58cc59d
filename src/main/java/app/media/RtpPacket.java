package app.media;

import app.transport.TurnMessage;

public class RtpPacket
	extends PacketBuffer
{
	private int headerSize;

	public RtpPacket()
	{
		// Defaults to the TurnMessage header size, and callers may override it.
		setHeaderSize(TurnMessage.getHeaderSize());

	}

	public int getHeaderSize()
	{
		return headerSize;
	}

	public void setHeaderSize(int value)
	{
		headerSize = value;
	}

}
