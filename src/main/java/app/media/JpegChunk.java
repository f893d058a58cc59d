/*
 * Describes one piece of a JPEG payload with an eight-byte header: flags, three width bytes,
 * channels, sampling, bit count in eights and height in eights, then the data. split cuts a
 * payload into near-equal pieces and stores each piece's byte offset in the width field; parse
 * reads a piece back and concat joins pieces in the order given.
 */
package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.MathUtil;

import java.util.ArrayList;

public class JpegChunk
{
	public static int CHUNK_SIZE = 1050;
	private static byte TYPE_KEY = (byte)1;
	private static byte TYPE_DELTA = (byte)0;
	private static byte DEFAULT_QUALITY = (byte)50;
	
	private int width;
	private int height;
	private byte[] data;
	private byte sampling;
	private byte channels;
	private byte flags;
	private int bitCount;

	public static byte[] concat(JpegChunk[] chunks)
	{
		int length = 0;
		for (JpegChunk chunk : chunks) length += ByteArrays.getLength(chunk.getData());
		byte[] data = new byte[length];
		
		int offset = 0;
		for (JpegChunk chunk : chunks) {
			ByteArrays2.copy(chunk.getData(), 0, data, offset, ByteArrays.getLength(chunk.getData()));
			offset += ByteArrays.getLength(chunk.getData());
		}
		return data;
	}
	
	public byte[] toBytes() {
		ByteBuffer2 buffer = new ByteBuffer2();
		
		buffer.append(getFlags());

		int width = getWidth();
		byte[] w = ByteArrays2.fromInt32(width);
		// Only bytes 1 to 3 of fromInt32's four-byte form are written and parse refills the other
		// with zero, so a width must fit in 24 bits to survive the round trip.
		buffer.append(w[1]);
		buffer.append(w[2]);
		buffer.append(w[3]);
		
		buffer.append(getChannels());
		buffer.append(getSampling());
		buffer.append(getBitCountBytes());
		// Height and bit count travel divided by 8, so any remainder is lost; height 240 is sent
		// as 30 and read back as 240.
		buffer.append(getHeightBlocks());
		
		buffer.append(getData());
		return buffer.toArray();
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public byte getHeightBlocks() {
		return (byte)(getHeight() / 8);
	}

	public byte[] getData() {
		return data;
	}

	public byte getSampling() {
		return sampling;
	}

	public byte getChannels() {
		return channels;
	}

	public byte getFlags() {
		return flags;
	}

	public int getBitCount() {
		return bitCount;
	}
	
	public byte getBitCountBytes() {
		return (byte)(getBitCount() / 8);
	}
	
	public static JpegChunk[] split(byte[] bytes) {
		ArrayList packets = new ArrayList();
		
		// payload bytes per chunk
		int maxLen = 1049;
		// Example: 2100 bytes gives ceil(2100/1049) = 3 pieces of 700 with no remainder, at
		// offsets 0, 700 and 1400.
		int packetCount = (int)MathUtil.ceil((double)ByteArrays.getLength(bytes) / (double)maxLen);
		// Empty input makes packetCount 0 and this integer division throws ArithmeticException;
		// JpegPacketizer.decode catches it and returns null.
		int packetSize = ByteArrays.getLength(bytes) / packetCount;
		int remaining = ByteArrays.getLength(bytes) - (packetCount * packetSize);

		int offset = 0;
		for (int i = 0; i < packetCount; i++)
		{
			// The first remaining pieces take one extra byte so the sizes sum to the input length.
			int currentSize = i < remaining ? packetSize + 1 : packetSize;
			
			JpegChunk chunk = new JpegChunk();

			chunk.setChannels(TYPE_KEY);
			chunk.setFlags(TYPE_DELTA);
			chunk.setSampling(DEFAULT_QUALITY);
			chunk.setBitCount(0);
			chunk.setHeight(0);
			// The width field carries the piece's byte offset; JpegBuffer treats offset 0 as the
			// start of a frame.
			chunk.setWidth(offset);

			chunk.setData(ByteArrays2.subarray(bytes, offset, currentSize));
			packets.add(chunk);
			
			offset += currentSize;
		}
		
		return (JpegChunk[])packets.toArray(new JpegChunk[0]);
	}
	
	public static JpegChunk parse(byte[] bytes) {
		// Fewer than eight bytes means no full header, so null is returned.
		if (ByteArrays.getLength(bytes) < 8)
			return null;
		
		JpegChunk chunk = new JpegChunk();
		chunk.setFlags(bytes[0]);
		chunk.setWidth(ByteArrays2.toInt(new byte[] { (byte)0, bytes[1], bytes[2], bytes[3] }, 0));
		chunk.setChannels(bytes[4]);
		chunk.setSampling(bytes[5]);
		chunk.setBitCountFromBlocks(bytes[6]);
		chunk.setHeightFromBlocks(bytes[7]);
		chunk.setData(ByteArrays2.dropLeading(bytes, 8));
		return chunk;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setHeightFromBlocks(byte blocks) {
		setHeight(blocks * 8);
	}

	private void setData(byte[] data) {
		this.data = data;
	}

	public void setSampling(byte sampling) {
		this.sampling = sampling;
	}

	public void setChannels(byte channels) {
		this.channels = channels;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setBitCount(int bitCount) {
		this.bitCount = bitCount;
	}
	
	public void setBitCountFromBlocks(byte blocks) {
		setBitCount(blocks * 8);
	}
}
