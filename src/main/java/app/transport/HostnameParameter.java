/*
 * Represents the SCTP parameter of type 11: a hostname that StringCodec encodes, behind a type and
 * length header, padded to a 4-byte boundary. decode gives null instead of throwing.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.StringCodec;

class HostnameParameter extends Parameter {
	private String hostname;

	@Override
	public byte[] toBytes() {
		return HostnameParameter.encode(this);
	}

	public static byte[] encode(HostnameParameter parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		// The type is written as the literal 11 here, not taken from the instance's type field.
		buffer.write(ByteArrays2.fromInt16(11));
		byte[] value = StringCodec.create().encode(parameter.getHostname());
		// The length counts the 4-byte header and the value but not the padding. A 9-byte value
		// gives 13, and the output is then padded to 16.
		buffer.write(ByteArrays2.fromInt16(ByteArrays.length(value) + 4));
		buffer.write(value);
		SctpUtils.padTo4(buffer);
		return buffer.toByteArray();
	}

	public String getHostname() {
		return hostname;
	}

	public static HostnameParameter decode(byte[] bytes) {
		HostnameParameter result = null;
		try {
			// Decodes the length field minus the 4 header bytes, starting at offset 4. A short
			// buffer or a length under 4 throws inside, and the catch leaves null.
			result = new HostnameParameter(StringCodec.create().decodeRange(bytes, 4, ByteArrays2.toUnsignedShort(bytes, 2) - 4));
		}
		catch(Exception e) {
		}
		return result;
	}

	public HostnameParameter(String hostname) {
		super();
		this.type = 11;
		this.setHostname(hostname);
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
}
