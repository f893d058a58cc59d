package app.media;

import app.transport.FormatNegotiation;

public class RtpPacket
	extends PacketBuffer
{
	private int headerSize;

	public RtpPacket()
	{
		// Defaults to the FormatNegotiation header size, and callers may override it.
		setHeaderSize(FormatNegotiation.getHeaderSize());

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
