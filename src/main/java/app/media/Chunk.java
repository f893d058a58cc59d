/*
 * Frames a byte payload into chunks with a five-byte header (four zero bytes then a flags byte)
 * and back. split cuts a payload into near-equal pieces, serialize writes each with its header,
 * parse reads one back, and concat rejoins parsed chunks in the order given.
 */
package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.MathUtil;

import java.util.ArrayList;

public class Chunk
{
	private boolean first;
	private byte[] data;
	private boolean last;
	public static int CHUNK_SIZE = 1050;
	private static byte ZERO_BYTE = (byte)0;
	private static byte[] ZERO_HEADER = { ZERO_BYTE, ZERO_BYTE, ZERO_BYTE, ZERO_BYTE };

	/**
	 * Sizes the output from all chunk data first, then copies each chunk's bytes at a running
	 * offset.
	 */
	public static byte[] concat(Chunk[] chunks)
	{
		int length = 0;
		for (Chunk chunk : chunks) length += ByteArrays.getLength(chunk.getData());
		byte[] data = new byte[length];
		
		int offset = 0;
		for (Chunk chunk : chunks) {
			ByteArrays2.copy(chunk.getData(), 0, data, offset, ByteArrays.getLength(chunk.getData()));
			offset += ByteArrays.getLength(chunk.getData());
		}

		return data;
	}
	
	public byte[] toBytes() {
		return Chunk.serialize(this);
	}

	public static byte[] serialize(Chunk chunk) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.append(ZERO_HEADER);
		
		// Bit 32 is always set; bit 1 marks last and bit 2 marks first, so a chunk flagged both
		// serializes a flags byte of 35.
		int flags = 32;
		if (chunk.isLast()) flags = flags | 1;
		if (chunk.isFirst()) flags = flags | 2;
		buffer.append((byte)flags);
		
		buffer.append(chunk.getData());
		return buffer.toArray();
	}

	public boolean isFirst() {
		return first;
	}

	public byte[] getData() {
		return data;
	}

	public boolean isLast() {
		return last;
	}
	
	public static Chunk[] split(byte[] bytes) {
		ArrayList packets = new ArrayList();
		
		// payload bytes per chunk: 1050 minus the 4-byte header and the flags byte
		int maxLen = 1045;
		// Example: 2093 bytes gives ceil(2093/1045) = 3 chunks of base size 697 with remainder 2,
		// so sizes are 698, 698 and 697.
		int packetCount = (int)MathUtil.ceil((double)ByteArrays.getLength(bytes) / (double)maxLen);
		// Empty input still yields one chunk with empty data, flagged both last and first since
		// index 0 is also the final index.
		if (packetCount == 0) packetCount = 1;
		
		int packetSize = ByteArrays.getLength(bytes) / packetCount;
		int remaining = ByteArrays.getLength(bytes) - (packetCount * packetSize);

		int offset = 0;
		for (int i = 0; i < packetCount; i++)
		{
			int currentSize = i < remaining ? packetSize + 1 : packetSize;
			
			Chunk chunk = new Chunk();
			// Index 0 is marked last and the final index first; parse and GoogleDataPacketizer
			// read the flags exactly as written here.
			chunk.setLast(i == 0);
			chunk.setFirst(i == packetCount - 1);
			chunk.setData(ByteArrays2.subarray(bytes, offset, currentSize));
			packets.add(chunk);

			offset += currentSize;
		}
		
		return (Chunk[])packets.toArray(new Chunk[0]);
	}
	
	public static Chunk parse(byte[] bytes) {
		Chunk result;
		
		// Anything shorter than the header yields null; bit 32 of the flags byte is not checked.
		if (ByteArrays.getLength(bytes) < 5)
			result = null;
		else {
			result = new Chunk();
			byte flags = bytes[4];
			
			if ((flags & 1) == 1)
				result.setLast(true);
			
			if ((flags & 2) == 2)
				result.setFirst(true);
			
			result.setData(ByteArrays2.dropLeading(bytes, 5));
		}
		
		return result;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setLast(boolean last) {
		this.last = last;
	}
}
