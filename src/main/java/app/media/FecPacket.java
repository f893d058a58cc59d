package app.media;

/**
 * A packet that the FEC encoder built: a RED-wrapped media or repair RTP packet.
 */
class FecPacket
{
	private final byte[] data;
	private final int length;

	FecPacket(byte[] data, int length)
	{
		this.data = data;
		this.length = length;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getLength()
	{
		return length;
	}
}
