package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP HEARTBEAT chunk: its heartbeat information, echoed by the peer. */
class HeartbeatChunk extends Chunk {

	private byte[] info;

	public HeartbeatChunk(byte[] info) {
		this(info, ChunkType.heartbeatType());
	}

	protected HeartbeatChunk(byte[] info, int type) {
		super.type = type;
		this.info = info;
		this.length = 4 + ByteArrays.length(info);
	}

	public byte[] getInfo() {
		return info;
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append((byte) getType());
		ret.append((byte) 0);
		ret.append(ByteArrays2.fromInt16(4 + ByteArrays.length(info)));
		if (info != null) ret.append(info);
		SctpUtils.padTo4(ret);
		return ret.toByteArray();
	}

	public static HeartbeatChunk parse(byte[] bytes) {
		byte[] info = parseInfo(bytes);
		return info == null ? null : new HeartbeatChunk(info);
	}

	/** The heartbeat information after the 4-byte chunk header; null when the chunk is malformed. */
	static byte[] parseInfo(byte[] bytes) {
		try {
			byte[] value = new byte[ByteArrays2.toUnsignedShort(bytes, 2) - 4];
			System.arraycopy(bytes, 4, value, 0, value.length);
			return value;
		} catch (Exception e) {
			return null;
		}
	}
}
