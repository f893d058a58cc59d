/*
 * Error cause type 9 with one unsigned 32-bit value, fixed at 8 bytes on the wire.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class NoUserDataCause extends Cause {
	private long value;

	@Override
	public byte[] toBytes() {
		return NoUserDataCause.encode(this);
	}

	public static byte[] encode(NoUserDataCause parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		// The length is always 8: the 4-byte header plus the 4-byte value.
		buffer.write(ByteArrays2.fromInt16(8));
		buffer.write(ByteArrays2.fromUInt32(parameter.getValue()));
		return buffer.toByteArray();
	}

	public long getValue() {
		return value;
	}

	public static NoUserDataCause decode(byte[] bytes) {
		NoUserDataCause result = null;
		try {
			// The value is read at offset 4, after the header; any exception returns null.
			result = new NoUserDataCause(ByteArrays2.toUInt32(bytes, 4));
		}
		catch(Exception e) {
		}
		return result;
	}

	public NoUserDataCause(long value) {
		super();
		this.type = 9;
		this.setValue(value);
	}

	public void setValue(long value) {
		this.value = value;
	}
}
