package app.transport;

/** An SCTP HEARTBEAT ACK chunk: the heartbeat information it answers. */
class HeartbeatAckChunk2 extends HeartbeatChunk {

	public HeartbeatAckChunk2(byte[] info) {
		super(info, ChunkType.heartbeatAckType());
	}

	public static HeartbeatAckChunk2 parse(byte[] bytes) {
		byte[] info = parseInfo(bytes);
		return info == null ? null : new HeartbeatAckChunk2(info);
	}
}
