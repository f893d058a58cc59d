/*
 * Pairs an RTP packet with its stream format and a long timestamp, and compares that timestamp
 * against a deadline.
 */
package app.media;

import app.transport.StreamFormat;
import app.transport.RtpDatagram;

class TimedPacket
{
	private StreamFormat format;
	private RtpDatagram packet;
	private long timestamp;

	public StreamFormat getFormat()
	{
		return this.format;
	}

	public RtpDatagram getPacket()
	{
		return this.packet;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	public boolean isNotAfter(final long when)
	{
		// Inclusive: with timestamp 100, isNotAfter(100) returns true and isNotAfter(99) returns
		// false.
		return getTimestamp() <= when;
	}

	public TimedPacket(final RtpDatagram packet, final StreamFormat format, final long timestamp)
	{
		setPacket(packet);
		setFormat(format);
		setTimestamp(timestamp);
	}

	public void setFormat(final StreamFormat value)
	{
		this.format = value;
	}

	public void setPacket(final RtpDatagram value)
	{
		this.packet = value;
	}

	public void setTimestamp(final long value)
	{
		this.timestamp = value;
	}
}
