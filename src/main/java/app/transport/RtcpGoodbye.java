/*
 * Reads and writes an RTCP BYE body: up to count 32-bit source identifiers, then an optional
 * reason prefixed with a one-byte length.
 */
package app.transport;

import java.nio.charset.StandardCharsets;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An RTCP BYE packet (RFC 3550 6.6): the leaving sources and an optional reason. */
public class RtcpGoodbye extends RtcpPacket {

	private long[] sources = new long[0];
	private String reason;

	RtcpGoodbye() {
	}

	public RtcpGoodbye(long[] sources) {
		this.sources = sources;
	}

	public long[] getSources() { return sources; }
	public String getReason() { return reason; }
	public void setReason(String value) { reason = value; }

	@Override
	protected void parseBody() {
		byte[] body = getRawBody();
		// Both the count and the number of whole 4-byte words cap this. For example, count 3 with
		// a 10-byte body reads two sources.
		int n = Math.min(getCount(), body.length / 4);
		sources = new long[n];
		for (int i = 0; i < n; i++) sources[i] = ByteArrays2.toUInt32(body, i * 4);
		int at = n * 4;
		if (at < body.length) {
			// The declared reason length is cut to the bytes actually present. A declared length
			// of 10 with 5 bytes left reads 4.
			int length = Math.min(body[at] & 0xFF, body.length - at - 1);
			reason = new String(body, at + 1, length, StandardCharsets.UTF_8);
		}
	}

	@Override
	protected void writeBody() {
		// The count comes from the number of sources, and RtcpPacket.toBytes keeps only its low 5
		// bits.
		setCount((byte) sources.length);
		ByteBuffer2 buffer = new ByteBuffer2();
		for (long source : sources) buffer.append(ByteArrays2.fromUInt32(source));
		if (reason != null) {
			byte[] text = reason.getBytes(StandardCharsets.UTF_8);
			// The one-byte length prefix matches the single byte that parseBody reads back.
			buffer.append((byte) text.length);
			buffer.append(text);
		}
		setRawBody(buffer.toByteArray());
	}
}
