package app.transport;

/** An SCTP HEARTBEAT ACK chunk: the heartbeat information it answers. */
class HeartbeatAckChunk extends HeartbeatChunk {

	public HeartbeatAckChunk(byte[] info) {
		super(info, ChunkType.heartbeatAckType());
	}

	public static HeartbeatAckChunk parse(byte[] bytes) {
		byte[] info = parseInfo(bytes);
		return info == null ? null : new HeartbeatAckChunk(info);
	}
}
