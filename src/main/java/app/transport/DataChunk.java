package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP DATA chunk (RFC 4960 3.3.1): flags U/B/E, TSN, stream id, stream sequence number, PPID, user data. */
class DataChunk extends Chunk {

	private boolean unordered;
	private boolean beginning;
	private boolean end;
	private long tsn;
	private int streamId;
	private long ssn;
	private long ppid;
	private byte[] userData;

	private SctpSendArgs message;
	private long sentTime = -1L;
	private boolean acked;
	private boolean delivered;
	private boolean abandoned;

	public DataChunk(boolean unordered, boolean beginning, boolean end, long tsn, int streamId, long ssn, long ppid, byte[] userData) {
		super.type = ChunkType.dataType();
		this.unordered = unordered;
		this.beginning = beginning;
		this.end = end;
		this.tsn = tsn;
		this.streamId = streamId;
		this.ssn = ssn;
		this.ppid = ppid;
		this.userData = userData;
		this.length = 16 + ByteArrays.length(userData);
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append((byte) getType());
		ret.append((byte) ((unordered ? 4 : 0) | (beginning ? 2 : 0) | (end ? 1 : 0)));
		ret.append(ByteArrays2.fromInt16(16 + ByteArrays.length(userData)));
		ret.append(ByteArrays2.fromUInt32(tsn));
		ret.append(ByteArrays2.fromInt16(streamId));
		ret.append(ByteArrays2.fromInt16((int) ssn));
		ret.append(ByteArrays2.fromUInt32(ppid));
		if (userData != null) ret.append(userData);
		SctpUtils.padTo4(ret);
		return ret.toByteArray();
	}

	/** Parses a DATA chunk; null when the buffer is shorter than its length field. */
	public static DataChunk parse(byte[] bytes) {
		try {
			int flags = bytes[1];
			int length = ByteArrays2.toUnsignedShort(bytes, 2);
			byte[] data = new byte[length - 16];
			System.arraycopy(bytes, 16, data, 0, data.length);
			return new DataChunk((flags & 4) != 0, (flags & 2) != 0, (flags & 1) != 0, ByteArrays2.toUInt32(bytes, 4),
					ByteArrays2.toUnsignedShort(bytes, 8), ByteArrays2.toUnsignedShort(bytes, 10), ByteArrays2.toUInt32(bytes, 12), data);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isUnordered() { return unordered; }
	public boolean isBeginning() { return beginning; }
	public boolean isEnd() { return end; }
	public long getTsn() { return tsn; }
	public int getStreamId() { return streamId; }
	public long getSsn() { return ssn; }
	public byte[] getUserData() { return userData; }

	/** The payload protocol identifier, which the receiving side hands on as the message's timestamp. */
	public long getPpid() { return ppid; }

	/** The send request this chunk carries part of; its callbacks hear of delivery or failure. */
	public SctpSendArgs getCallback() { return message; }
	public void setMessage(SctpSendArgs message) { this.message = message; }

	public long getSentTime() { return sentTime; }
	public void setSentTime(long sentTime) { this.sentTime = sentTime; }
	public boolean isAcked() { return acked; }
	public void setAcked(boolean acked) { this.acked = acked; }
	public boolean isDelivered() { return delivered; }
	public void setDelivered(boolean delivered) { this.delivered = delivered; }
	public boolean isAbandoned() { return abandoned; }
}
