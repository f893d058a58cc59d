package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;

/** An SCTP error cause (RFC 4960 3.3.10): 16-bit code, 16-bit length, then the cause's own fields. */
abstract class Cause {

	int type;

	public int getType() {
		return type;
	}

	public abstract byte[] toBytes();

	/** Parses the cause at the given offset; null for an unknown code or a short buffer. */
	public static Cause parse(byte[] bytes, int at) {
		try {
			int length = ByteArrays2.toUnsignedShort(bytes, at + 2);
			byte[] cause = new byte[length];
			System.arraycopy(bytes, at, cause, 0, length);
			switch (ByteArrays2.toUnsignedShort(bytes, at)) {
				case 1: return IntParameter.decode(cause);
				case 2: return IntArrayParameter.decode(cause);
				case 3: return CookieAckChunk.parse(cause);
				case 4: return MarkerParameter.decode(cause);
				case 5: return CookieEchoChunk.parse(cause);
				case 7: return EmptyParameter.decode(cause);
				case 8: return InitChunkParams.parse(cause);
				case 9: return LongParameter.decode(cause);
				case 11: return InitAckParamsChunk.parse(cause);
				case 12: return CookieParameter.parse(cause);
				case 13: return ErrorChunk.parse(cause);
				default: return UnknownChunk.parse(cause);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
