/*
 * Error cause type 2 carrying a list of 16-bit parameter types; encode and decode convert it to
 * and from its wire bytes.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class MissingMandatoryParameterCause extends Cause {
	private int[] values;

	@Override
	public byte[] toBytes() {
		return MissingMandatoryParameterCause.encode(this);
	}

	public static byte[] encode(MissingMandatoryParameterCause parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		int valuesCount = ByteArrays.length(parameter.getValues());
		// Length counts the 4-byte header, the 4-byte count and 2 bytes per value: three values
		// give 3 * 2 + 8 = 14.
		buffer.write(ByteArrays2.fromInt16(valuesCount * 2 + 8));
		buffer.write(ByteArrays2.fromInt32(valuesCount));
		for (int i = 0; i < valuesCount; i++) {
			buffer.write(ByteArrays2.fromInt16(parameter.getValues()[i]));
		}
		SctpUtils.padTo4(buffer);
		return buffer.toByteArray();
	}

	public int[] getValues() {
		return values;
	}

	public static MissingMandatoryParameterCause decode(byte[] bytes) {
		MissingMandatoryParameterCause result = null;
		try {
			int valuesCount = ByteArrays2.toInt32(bytes, 4);
			// Rejects a negative count, or one that the bytes after offset 8 cannot hold: a
			// 12-byte input allows at most 2 values.
			if (valuesCount < 0 || valuesCount > (bytes.length - 8) / 2) {
				return null;
			}
			int[] values = new int[valuesCount];
			for (int i = 0; i < valuesCount; i++) {
				values[i] = ByteArrays2.toUnsignedShort(bytes, i * 2 + 8);
			}
			result = new MissingMandatoryParameterCause(values);
		}
		catch(Exception e) {
		}
		// Any exception while reading leaves result null.
		return result;
	}

	public MissingMandatoryParameterCause(int[] values) {
		super();
		this.type = 2;
		this.setValues(values);
	}

	public void setValues(int[] values) {
		this.values = values;
	}
}
