package app.media;

/**
 * RTP, RED (RFC 2198) and ULPFEC (RFC 5109) byte layouts shared by FecEncoder and FecReceiver.
 * A repair payload is a 10-byte FEC header, a 4-byte level-0 header with a 16-bit mask, and the
 * XOR of the protected packets past their 12-byte fixed headers.
 */
final class Ulpfec
{
	static final int FEC_HEADER = 10;
	static final int LEVEL_HEADER = 4;

	private Ulpfec()
	{
	}

	static int headerLength(byte[] packet)
	{
		int length = 12 + 4 * (packet[0] & 0x0F);
		if ((packet[0] & 0x10) != 0)
		{
			length += 4 + 4 * readShort(packet, length + 2);
		}
		return length;
	}

	static int readShort(byte[] data, int offset)
	{
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}

	static void writeShort(int value, byte[] data, int offset)
	{
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}

	/**
	 * Builds the repair payload for media packets (each a whole RTP packet) whose sequence
	 * numbers are base + i for each set bit i of the mask (bit 15 is base).
	 */
	static byte[] repair(byte[][] packets, int base, int mask)
	{
		int longest = 0;
		for (byte[] packet : packets)
		{
			longest = Math.max(longest, packet.length - 12);
		}
		byte[] result = new byte[FEC_HEADER + LEVEL_HEADER + longest];
		int length = 0;
		for (byte[] packet : packets)
		{
			int payload = packet.length - 12;
			result[0] ^= packet[0] & 0x3F;
			result[1] ^= packet[1];
			for (int i = 4; i < 8; i++)
			{
				result[i] ^= packet[i];
			}
			length ^= payload;
			for (int i = 0; i < payload; i++)
			{
				result[FEC_HEADER + LEVEL_HEADER + i] ^= packet[12 + i];
			}
		}
		writeShort(base, result, 2);
		writeShort(length, result, 8);
		writeShort(longest, result, FEC_HEADER);
		writeShort(mask, result, FEC_HEADER + 2);
		return result;
	}

	/**
	 * RTP header of the given packet with its payload type replaced, followed by one RED block
	 * header and the given payload.
	 */
	static byte[] wrap(byte[] header, int headerLength, int redPayloadType, int blockPayloadType, byte[] payload, int offset, int length)
	{
		byte[] result = new byte[headerLength + 1 + length];
		System.arraycopy(header, 0, result, 0, headerLength);
		result[1] = (byte) ((header[1] & 0x80) | (redPayloadType & 0x7F));
		result[headerLength] = (byte) (blockPayloadType & 0x7F);
		System.arraycopy(payload, offset, result, headerLength + 1, length);
		return result;
	}
}
