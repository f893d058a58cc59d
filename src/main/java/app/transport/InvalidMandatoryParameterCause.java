/*
 * Builds the cause of type 7, which has no body: encode writes the type and then a length of 4,
 * and decode ignores its bytes and returns a fresh instance.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class InvalidMandatoryParameterCause extends Cause {
	public static byte[] encode(InvalidMandatoryParameterCause parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		buffer.write(ByteArrays2.fromInt16(4));
		return buffer.toByteArray();
	}

	@Override
	public byte[] toBytes() {
		return InvalidMandatoryParameterCause.encode(this);
	}

	public static InvalidMandatoryParameterCause decode(byte[] bytes) {
		return new InvalidMandatoryParameterCause();
	}

	public InvalidMandatoryParameterCause() {
		super();
		this.type = 7;
	}
}
