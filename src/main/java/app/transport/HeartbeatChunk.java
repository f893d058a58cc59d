package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP HEARTBEAT chunk: its heartbeat information, echoed by the peer. */
class HeartbeatChunk extends Chunk {

	private byte[] info;

	public HeartbeatChunk(byte[] info) {
		super.type = ChunkType.heartbeatType();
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
		try {
			byte[] value = new byte[ByteArrays2.toUnsignedShort(bytes, 2) - 4];
			System.arraycopy(bytes, 4, value, 0, value.length);
			return new HeartbeatChunk(value);
		} catch (Exception e) {
			return null;
		}
	}
}
