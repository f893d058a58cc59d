package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class IntParameter extends Cause {
	private int value;

	@Override
	public byte[] toBytes() {
		return IntParameter.encode(this);
	}

	public static byte[] encode(IntParameter parameter) {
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

	public static IntParameter decode(byte[] bytes) {
		IntParameter result = null;
		try {
			result = new IntParameter(ByteArrays2.toUnsignedShort(bytes, 4));
		}
		catch(Exception e) {
		}
		return result;
	}

	public IntParameter(int value) {
		super();
		this.type = 1;
		this.setValue(value);
	}

	public void setValue(int value) {
		this.value = value;
	}
}
