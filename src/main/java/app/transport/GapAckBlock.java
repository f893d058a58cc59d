/*
 * Holds one SACK gap ack block as two 16-bit offsets and converts it to and from its 4-byte wire
 * form.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** A SACK gap ack block: start and end offsets from the cumulative TSN ack. */
class GapAckBlock {

	private int start;
	private int end;

	public GapAckBlock(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() { return start; }
	public int getEnd() { return end; }
	/**
	 * Only the end can change after construction.
	 */
	public void setEnd(int end) { this.end = end; }

	public byte[] toBytes() {
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append(ByteArrays2.fromInt16(start));
		ret.append(ByteArrays2.fromInt16(end));
		return ret.toByteArray();
	}

	/**
	 * Reads the 4 bytes starting at at. With a cumulative ack of 100, start 1 and end 3 cover TSNs
	 * 101 to 103.
	 */
	public static GapAckBlock parse(byte[] bytes, int at) {
		return new GapAckBlock(ByteArrays2.toUnsignedShort(bytes, at), ByteArrays2.toUnsignedShort(bytes, at + 2));
	}
}
