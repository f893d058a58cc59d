/*
 * Builds and reads a padding parameter of type 32773 whose length field gives its size; InitChunk
 * appends one to pad its length and skips it when decoding.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class PaddingParameter extends Parameter {
	private int paddingLength = 4;

	/**
	 * Writes the type and length, then zero bytes in 4-byte groups covering paddingLength minus 4,
	 * rounded up: length 8 adds one group for 8 bytes in all, length 9 adds two groups for 12.
	 */
	public static byte[] encode(PaddingParameter parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(32773));
		buffer.write(ByteArrays2.fromInt16(parameter.paddingLength));
		int dataLength = parameter.paddingLength - 4;
		byte[] data = new byte[4];
		while (dataLength > 0) {
			buffer.write(data);
			dataLength -= 4;
		}
		return buffer.toByteArray();
	}

	@Override
	public byte[] toBytes() {
		return PaddingParameter.encode(this);
	}

	/**
	 * Only the length at offset 2 is read; the padding bytes themselves are not checked, and any
	 * exception gives null.
	 */
	public static PaddingParameter decode(byte[] bytes) {
		PaddingParameter result = null;
		try {
			result = new PaddingParameter(ByteArrays2.toUnsignedShort(bytes, 2));
		}
		catch(Exception e) {
		}
		return result;
	}

	public PaddingParameter(int paddingLength) {
		super();
		try {
			// the check runs against the field's current value, before it is assigned
			if (this.paddingLength <= 3 || this.paddingLength >= 65536 || this.paddingLength % 4 != 0) {
				throw new Exception("Valid padding parameter size is between 4 and 65536 bytes");
			}
			this.paddingLength = paddingLength;
			this.type = 32773;
		}
		catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
