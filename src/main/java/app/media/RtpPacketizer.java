/*
 * Builds RTP packets whose header carries version bits, marker, payload type, a 16-bit sequence, a
 * 32-bit timestamp and the ssrc, then inserts one extra byte after the header that holds a payload
 * type, shifting the payload right by one. packetize wraps a buffer this way, expand converts an
 * existing packet, and the static readers decode the fields laid out by writeHeader. sequence
 * grows by one for each created packet, and timestamp changes only through advance.
 */
package app.media;

import app.network.ByteArrays2;
import app.network.NumberCodec;
import app.transport.RtpDatagram;

class RtpPacketizer
{
	/**
	 * createPacket sets the marker when this is exactly 1.
	 */
	private int pending = 0;

	private int timestamp = 0;

	private int sequence = 0;

	private int ssrc = 0;

	public RtpPacket packetize(PacketBuffer packet)
	{
		this.pending++;

		// pending rises here and drops again in createPacket, so it ends unchanged. The filler
		// bytes written by createPacket are all overwritten by the type byte and the copy below.
		RtpPacket ret = this.createPacket(0, packet.getLength() + 1);

		// clear the marker bit
		ret.getData()[1] = (byte) (ret.getData()[1] & (255 - 128));

		int headerSize = ret.getHeaderSize();
		// byte 1 becomes payload type 97 with the marker kept clear, and 96 goes into the byte
		// just after the header.
		this.setPayloadHeader(ret, 96, headerSize);

		ByteArrays2.copy(
			packet.getData(), 0, ret.getData(), headerSize + 1, packet.getLength()
		);

		// With a 12-byte header and a 100-byte buffer, the length is 12 + 1 + 100 = 113.
		ret.setLength((headerSize + 1) + packet.getLength());

		return ret;

	}

	public RtpPacket expand(RtpPacket src)
	{
		int headerSize = src.getHeaderSize();

		RtpPacket result = new RtpPacket();

		// One byte longer than the source; a 20-byte source with a 12-byte header becomes 21
		// bytes, and its 8 payload bytes move to positions 13 through 20.
		result.setLength(src.getLength() + 1);

		ByteArrays2.fill(result.getData(), 0, result.getLength(), 0);

		ByteArrays2.copy(src.getData(), 0, result.getData(), 0, headerSize);

		// The original payload type, taken from the low 7 bits of byte 1, moves into the inserted
		// byte, and byte 1 becomes the marker plus 97.
		this.setPayloadHeader(result, (result.getData()[1] & 127), headerSize);

		ByteArrays2.copy(
			src.getData(), headerSize, result.getData(), headerSize + 1, src.getLength() - headerSize
		);

		return result;

	}

	public static boolean isMarker(byte[] packet)
	{
		return ((packet[1] & 0x0080) == 0x0080);
	}

	public static int readPayloadType(byte[] packet)
	{
		// Keeps the low 7 bits, so the result is always 0 to 127.
		return (byte) (packet[1] & 0x007F);

	}

	public static int readSequence(byte[] packet)
	{
		// Offsets 2, 4 and 8 match where writeHeader puts the sequence, timestamp and ssrc.
		return NumberCodec.readUnsignedShortTracked(packet, 2);

	}

	public static long readTimestamp(byte[] packet)
	{
		return NumberCodec.readUnsignedIntTracked(packet, 4);

	}

	public static long readSsrc(byte[] packet)
	{
		return NumberCodec.readUnsignedIntTracked(packet, 8);
	}

	public void advance(int pending)
	{
		this.pending = pending;
		// The timestamp moves by a fixed 3000 on each call, and pending is replaced rather than
		// added to.
		this.timestamp += 3000;

	}

	public RtpPacket createPacket(int value, int length)
	{
		RtpPacket ret = new RtpPacket();

		for (int i = 0; i < length; i++)
		{
			// Fills the payload with value, value+1 and so on; the byte cast wraps after 255.
			ret.getData()[RtpDatagram.getHeaderSize() + i] = (byte) (value + i);
		}

		ret.setLength(RtpDatagram.getHeaderSize() + length);

		ByteArrays2.fill(ret.getData(), 0, RtpDatagram.getHeaderSize(), 0);

		ret.setHeaderSize(RtpDatagram.getHeaderSize());

		// Writes payload type 120 here; packetize later replaces byte 1.
		RtpPacketizer.writeHeader(
			ret.getData(),
			(this.pending == 1),
			this.sequence,
			this.timestamp,
			(byte) 120,
			ssrc
		);

		// The sequence just written is used first and only then incremented.
		this.sequence++;
		this.pending--;

		return ret;

	}

	/*/# <summary>#
	/# Return the next sequence number#
	/# </summary>*/

	public int nextSequence()
	{
		// Increments first and returns the new value, which the next createPacket then writes as
		// well.
		return ++this.sequence;
	}

	private static void writeHeader(byte[] data, boolean marker, int sequence, long timestamp, byte payloadType, long ssrc)
	{
		// 0x80 sets RTP version 2 in the top two bits and leaves padding, extension and CSRC count
		// at zero.
		data[0] = (byte) (0x80);
		data[1] = payloadType;

		// marker bit
		data[1] = (byte) ((marker ? 128 : 0) | data[1]);

		NumberCodec.writeInt16Into(sequence, data, 2);
		// The int casts keep only the low 32 bits of the timestamp and ssrc.
		NumberCodec.writeInt32Into((int) timestamp, data, 4);
		NumberCodec.writeInt32Into((int) ssrc, data, 8);

	}

	/**
	 * payloadType is written only at position. Byte 1 always becomes 97 plus the kept marker, so a
	 * set marker gives 0x80 + 97 = 225 unsigned.
	 */
	public void setPayloadHeader(PacketBuffer packet, int payloadType, int position)
	{
		// keep only the marker bit
		packet.getData()[1] = (byte) (packet.getData()[1] & 0x80);

		// payload type 97
		packet.getData()[1] = (byte) (packet.getData()[1] + 97);

		// given payload type at the position
		packet.getData()[position] = (byte) (payloadType);

	}

}
