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
				case 1: return InvalidStreamIdentifierCause.decode(cause);
				case 2: return MissingMandatoryParameterCause.decode(cause);
				case 3: return StaleCookieErrorCause.parse(cause);
				case 4: return OutOfResourceCause.decode(cause);
				case 5: return UnresolvableAddressCause.parse(cause);
				case 7: return InvalidMandatoryParameterCause.decode(cause);
				case 8: return UnrecognizedParametersCause.parse(cause);
				case 9: return NoUserDataCause.decode(cause);
				case 11: return RestartWithNewAddressesCause.parse(cause);
				case 12: return UserInitiatedAbortCause.parse(cause);
				case 13: return ProtocolViolationCause.parse(cause);
				default: return UnrecognizedChunkTypeCause.parse(cause);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
