/*
 * Holds a STUN error code and its reason text. It writes them as a class and number pair followed
 * by UTF-8 text, and parses that layout back.
 */
package app.transport;

import app.network.ByteBuffer2;
import app.network.Integers;
import app.network.StringUtils;

import java.nio.charset.StandardCharsets;

/** The ERROR-CODE attribute (0x09): two reserved bytes, the class (hundreds), the number, then a UTF-8 reason. */
class ErrorCodeAttribute extends StunAttribute {

	private int code;
	private String reason;

	public ErrorCodeAttribute(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	public int getCode() { return code; }
	public String getReason() { return reason; }

	public static ErrorCodeAttribute parse(byte[] data) {
		// The class is the low 3 bits of byte 2, and byte 3 is the number. For example, bytes 0x04
		// and 0x01 give 401.
		int code = (data[2] & 0x07) * 100 + (data[3] & 0xFF);
		// The reason is every byte after the first four, so data must hold at least four bytes.
		return new ErrorCodeAttribute(code, new String(data, 4, data.length - 4, StandardCharsets.UTF_8));
	}

	@Override
	byte[] encodeBody() {
		ByteBuffer2 body = new ByteBuffer2();
		body.append((byte) 0);
		body.append((byte) 0);
		// Splits the code into hundreds and remainder: 401 becomes class 4 and number 1, and 420
		// becomes class 4 and number 20.
		body.append((byte) (code / 100));
		body.append((byte) (code % 100));
		if (reason != null) body.append(reason.getBytes(StandardCharsets.UTF_8));
		return body.toArray();
	}

	@Override
	public String toString() {
		return StringUtils.format("ERROR-CODE {0} {1}", Integers.wrap(code), reason);
	}
}
