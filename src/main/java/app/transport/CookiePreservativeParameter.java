/*
 * Builds and reads the SCTP Cookie Preservative parameter as a 16-bit type, a 16-bit length and an
 * unsigned 32-bit increment. decode gives null instead of throwing.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** The SCTP Cookie Preservative parameter (type 9): a suggested cookie life-span increment in ms. */
class CookiePreservativeParameter extends Parameter {

	private long lifeSpanIncrement;

	public CookiePreservativeParameter(long lifeSpanIncrement) {
		this.type = ParameterTypes.cookiePreservative;
		this.lifeSpanIncrement = lifeSpanIncrement;
	}

	public long getLifeSpanIncrement() {
		return lifeSpanIncrement;
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append(ByteArrays2.fromInt16(type));
		// The length is fixed at 8: 2 bytes of type, 2 of length and 4 of value. The parameter is
		// already 4-byte aligned, so no padding follows.
		ret.append(ByteArrays2.fromInt16(8));
		ret.append(ByteArrays2.fromUInt32(lifeSpanIncrement));
		return ret.toByteArray();
	}

	public static CookiePreservativeParameter decode(byte[] bytes) {
		try {
			// Skips the 4-byte header without checking its type or length field. A buffer shorter
			// than 8 bytes throws inside, and the catch turns that into null.
			return new CookiePreservativeParameter(ByteArrays2.toUInt32(bytes, 4));
		} catch (Exception e) {
			return null;
		}
	}
}
