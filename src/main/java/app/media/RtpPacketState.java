/*
 * Record for one packet holding a two-byte header, the packet buffer, and sent and acknowledged
 * flags. It also inherits a value that SequenceCounter keeps within 0 to 65535.
 */
package app.media;

public class RtpPacketState
	extends SequenceCounter
{
	private byte[] header;

	private PacketBuffer packet;

	private boolean sent;

	private boolean acknowledged;

	public RtpPacketState()
	{
		// Starts with a zeroed 2-byte header. setHeader replaces the array itself and accepts any
		// length. The flags start false and the packet starts null.
		setHeader(new byte[2]);
	}

	public byte[] getHeader()
	{
		return header;
	}

	public PacketBuffer getPacket()
	{
		return packet;
	}

	public boolean isSent()
	{
		return sent;
	}

	public boolean isAcknowledged()
	{
		return acknowledged;
	}

	public void setHeader(byte[] header)
	{
		this.header = header;
	}

	public void setPacket(PacketBuffer packet)
	{
		this.packet = packet;
	}

	public void setSent(boolean sent)
	{
		this.sent = sent;
	}

	public void setAcknowledged(boolean acknowledged)
	{
		this.acknowledged = acknowledged;
	}

}
