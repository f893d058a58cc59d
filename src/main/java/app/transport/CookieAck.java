package app.transport;

/** An SCTP COOKIE ACK chunk: a bare header. */
class CookieAck extends Chunk {

	public CookieAck() {
		super.type = ChunkType.cookieAckType();
		this.length = 4;
	}

	@Override
	public byte[] toBytes() {
		return new byte[] { (byte) getType(), 0, 0, 4 };
	}

	public static CookieAck parse(byte[] bytes) {
		return new CookieAck();
	}
}
