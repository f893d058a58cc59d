package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class EmptyParameter extends Cause {
	public static byte[] encode(EmptyParameter parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		buffer.write(ByteArrays2.fromInt16(4));
		return buffer.toByteArray();
	}

	@Override
	public byte[] toBytes() {
		return EmptyParameter.encode(this);
	}

	public static EmptyParameter decode(byte[] bytes) {
		return new EmptyParameter();
	}

	public EmptyParameter() {
		super();
		this.type = 7;
	}
}
