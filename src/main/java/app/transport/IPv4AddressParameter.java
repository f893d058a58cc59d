/*
 * Encodes and decodes an SCTP IPv4 address parameter of type 5 as a 4-byte header followed by the
 * bytes NetworkUtil.resolveHost returns for the address.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.Log2;

class IPv4AddressParameter extends Parameter {
	private String address;

	@Override
	public byte[] toBytes() {
		return IPv4AddressParameter.encode(this);
	}

	/**
	 * If resolving or writing throws, the failure is only logged, and the bytes written so far are
	 * returned rather than null, e.g. just the 4 header bytes.
	 */
	public static byte[] encode(IPv4AddressParameter parameter) {
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			// Type 5, then a fixed length of 8: the 4-byte header plus four address bytes.
			buffer.write(ByteArrays2.fromInt16(5));
			buffer.write(ByteArrays2.fromInt16(8));
			buffer.write(NetworkUtil.resolveHost(parameter.getAddress()));
		}
		catch(Exception e) {
			Log2.logDebug("SCTP: could not generate SCTPIPv4ChunkParameter");
		}
		return buffer.toByteArray();
	}

	public String getAddress() {
		return address;
	}

	public static IPv4AddressParameter decode(byte[] bytes) {
		IPv4AddressParameter result = null;
		try {
			// Reads the four bytes after the header and ignores the length field; a short array or
			// any exception yields null.
			result = new IPv4AddressParameter(NetworkUtil.formatAddress(ByteArrays2.subArray(bytes, 4, 4)));
		}
		catch(Exception e) {
		}
		return result;
	}

	public IPv4AddressParameter(String address) {
		super();
		this.type = 5;
		this.setAddress(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
