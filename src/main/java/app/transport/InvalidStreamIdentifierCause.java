/*
 * Encodes and decodes the cause of type 1, which carries one stream identifier after its type and
 * length fields.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class InvalidStreamIdentifierCause extends Cause {
	private int value;

	@Override
	public byte[] toBytes() {
		return InvalidStreamIdentifierCause.encode(this);
	}

	public static byte[] encode(InvalidStreamIdentifierCause parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		buffer.write(ByteArrays2.fromInt16(8));
		buffer.write(ByteArrays2.fromInt16(parameter.getValue()));
		SctpUtils.padTo4(buffer);
		return buffer.toByteArray();
	}

	public int getValue() {
		return value;
	}

	public static InvalidStreamIdentifierCause decode(byte[] bytes) {
		InvalidStreamIdentifierCause result = null;
		try {
			// Offset 4 skips the type and length fields that encode writes first; any exception,
			// such as one from an array that is too short, leaves the result null.
			result = new InvalidStreamIdentifierCause(ByteArrays2.toUnsignedShort(bytes, 4));
		}
		catch(Exception e) {
		}
		return result;
	}

	public InvalidStreamIdentifierCause(int value) {
		super();
		this.type = 1;
		this.setValue(value);
	}

	public void setValue(int value) {
		this.value = value;
	}
}
