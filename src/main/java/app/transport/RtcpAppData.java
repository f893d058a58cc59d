/*
 * Reads and writes an RTCP APP body: a 32-bit source, a 4-byte name and the remaining bytes as
 * data.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An RTCP APP packet (RFC 3550 6.7): a subtype, the source, a 4-character name and the data. */
public class RtcpAppData extends RtcpPacket {

	private long source;
	private byte[] name = new byte[4];
	private byte[] data = new byte[0];

	public long getSource() { return source; }
	public byte[] getName() { return name; }
	public byte[] getData() { return data; }

	@Override
	protected void parseBody() {
		byte[] body = getRawBody();
		// A body shorter than 8 bytes leaves the defaults in place: source 0, a zeroed 4-byte name
		// and empty data.
		if (body.length >= 8) {
			source = ByteArrays2.toUInt32(body, 0);
			name = ByteArrays2.subArray(body, 4, 4);
			// For example, a 20-byte body gives 12 bytes of data.
			data = ByteArrays2.subArray(body, 8, body.length - 8);
		}
	}

	@Override
	protected void writeBody() {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.append(ByteArrays2.fromUInt32(source));
		buffer.append(name);
		buffer.append(data);
		// Padding to a 32-bit boundary is left to RtcpPacket.toBytes.
		setRawBody(buffer.toByteArray());
	}
}
