package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class MarkerParameter extends Cause {
	public static byte[] encode(MarkerParameter parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.write(ByteArrays2.fromInt16(parameter.type));
		buffer.write(ByteArrays2.fromInt16(4));
		return buffer.toByteArray();
	}

	@Override
	public byte[] toBytes() {
		return MarkerParameter.encode(this);
	}

	public static MarkerParameter decode(byte[] bytes) {
		return new MarkerParameter();
	}

	public MarkerParameter() {
		super();
		this.type = 4;
	}
}
