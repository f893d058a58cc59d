package app.transport;

import java.util.ArrayList;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP packet: the common header, its CRC32c checksum, then the chunks. */
class Packet {

	private PacketHeader header;
	private Chunk[] chunks;

	public Packet(PacketHeader header, Chunk[] chunks) {
		this.header = header;
		this.chunks = chunks;
	}

	public PacketHeader getHeader() { return header; }
	public Chunk[] getChunks() { return chunks; }

	public static boolean isValid(Packet packet) {
		return packet != null && packet.getHeader() != null && packet.getChunks() != null && ByteArrays.length(packet.getChunks()) > 0;
	}

	/** The wire form; the checksum is written least significant byte first, as SCTP stacks do. */
	public byte[] getBytes() {
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append(ByteArrays2.fromInt16(header.getSourcePort()));
		ret.append(ByteArrays2.fromInt16(header.getDestinationPort()));
		ret.append(ByteArrays2.fromUInt32(header.getVerificationTag()));
		ret.append(new byte[4]);
		for (Chunk chunk : chunks) ret.append(chunk.toBytes());
		byte[] bytes = ret.toByteArray();
		writeChecksum(bytes, Crc32Checksum.checksum(bytes));
		return bytes;
	}

	/** Parses a packet; null when the checksum does not match or a chunk can't be read. */
	public static Packet parse(byte[] bytes) {
		if (bytes == null || bytes.length < 16) return null;
		byte[] copy = bytes.clone();
		writeChecksum(copy, 0);
		byte[] expected = new byte[12];
		writeChecksum(expected, Crc32Checksum.checksum(copy));
		for (int i = 8; i < 12; i++) if (expected[i] != bytes[i]) return null;
		PacketHeader header = new PacketHeader(ByteArrays2.toUnsignedShort(bytes, 0), ByteArrays2.toUnsignedShort(bytes, 2), ByteArrays2.toUInt32(bytes, 4));
		ArrayList<Chunk> chunks = new ArrayList<Chunk>();
		int at = 12;
		while (at + 4 <= bytes.length) {
			Chunk chunk = Chunk.parse(bytes, at);
			if (chunk == null) return null;
			chunks.add(chunk);
			at += (ByteArrays2.toUnsignedShort(bytes, at + 2) + 3) & ~3;
		}
		return new Packet(header, chunks.toArray(new Chunk[0]));
	}

	private static void writeChecksum(byte[] bytes, long crc) {
		for (int i = 0; i < 4; i++) bytes[8 + i] = (byte) (crc >> (8 * i));
	}
}
