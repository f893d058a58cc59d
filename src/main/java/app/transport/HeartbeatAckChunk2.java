package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP HEARTBEAT ACK chunk: the heartbeat information it answers. */
class HeartbeatAckChunk2 extends Chunk {

	private byte[] info;

	public HeartbeatAckChunk2(byte[] info) {
		super.type = ChunkType.heartbeatAckType();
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

	public static HeartbeatAckChunk2 parse(byte[] bytes) {
		try {
			byte[] value = new byte[ByteArrays2.toUnsignedShort(bytes, 2) - 4];
			System.arraycopy(bytes, 4, value, 0, value.length);
			return new HeartbeatAckChunk2(value);
		} catch (Exception e) {
			return null;
		}
	}
}
