package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class LongParameter extends Cause {
	private long value;

	@Override
	public byte[] toBytes() {
		return LongParameter.encode(this);
	}

	public static byte[] encode(LongParameter parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		buffer.write(ByteArrays2.fromInt16(8));
		buffer.write(ByteArrays2.fromUInt32(parameter.getValue()));
		return buffer.toByteArray();
	}

	public long getValue() {
		return value;
	}

	public static LongParameter decode(byte[] bytes) {
		LongParameter result = null;
		try {
			result = new LongParameter(ByteArrays2.toUInt32(bytes, 4));
		}
		catch(Exception e) {
		}
		return result;
	}

	public LongParameter(long value) {
		super();
		this.type = 9;
		this.setValue(value);
	}

	public void setValue(long value) {
		this.value = value;
	}
}
