package app.media;

import app.transport.RtpDatagram;

public class RtpPacket
	extends PacketBuffer
{
	private int headerSize;

	public RtpPacket()
	{
		// Defaults to the RtpDatagram header size, and callers may override it.
		setHeaderSize(RtpDatagram.getHeaderSize());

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
