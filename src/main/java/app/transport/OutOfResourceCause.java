/*
 * Error cause type 4 with no body; it encodes as only its type and a length of 4.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class OutOfResourceCause extends Cause {
	public static byte[] encode(OutOfResourceCause parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		buffer.write(ByteArrays2.fromInt16(4));
		return buffer.toByteArray();
	}

	@Override
	public byte[] toBytes() {
		return OutOfResourceCause.encode(this);
	}

	/**
	 * The bytes are not read; every call returns a new cause.
	 */
	public static OutOfResourceCause decode(byte[] bytes) {
		return new OutOfResourceCause();
	}

	public OutOfResourceCause() {
		super();
		this.type = 4;
	}
}
