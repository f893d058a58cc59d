/*
 * Holds the cookie of an SCTP COOKIE ECHO chunk and converts it to and from wire form after a
 * 4-byte header of type, flags and length.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP COOKIE ECHO chunk: the state cookie from the INIT ACK, sent back. */
class CookieEcho extends Chunk {

	private byte[] cookie;

	public CookieEcho(byte[] cookie) {
		super.type = ChunkType.cookieEchoType();
		this.cookie = cookie;
		this.length = 4 + ByteArrays.length(cookie);
	}

	public byte[] getCookieBytes() {
		return cookie;
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append((byte) getType());
		ret.append((byte) 0);
		// Length counts header plus cookie: a 5-byte cookie writes 9.
		ret.append(ByteArrays2.fromInt16(4 + ByteArrays.length(cookie)));
		if (cookie != null) ret.append(cookie);
		SctpUtils.padTo4(ret);
		return ret.toByteArray();
	}

	public static CookieEcho parse(byte[] bytes) {
		try {
			// A declared length below 4 or beyond the buffer throws, so parse returns null.
			byte[] value = new byte[ByteArrays2.toUnsignedShort(bytes, 2) - 4];
			System.arraycopy(bytes, 4, value, 0, value.length);
			return new CookieEcho(value);
		} catch (Exception e) {
			return null;
		}
	}
}
