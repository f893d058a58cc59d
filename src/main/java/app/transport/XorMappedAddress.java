/*
 * Converts a XOR-MAPPED-ADDRESS body between bytes and an address/port pair by XORing with a
 * 16-byte mask made of the magic cookie and transaction id. create calls decode, which reads the
 * family, unmasks the port and address, and formats the address; encodeBody resolves the address
 * and masks it the same way. Both sides must use the same transaction id for the mask to cancel.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.Integers;
import app.network.StringUtils;

/**
 * The XOR-MAPPED-ADDRESS attribute (0x20): family, then port and address XORed with the magic
 * cookie (and, for IPv6, the transaction id) so that NATs do not rewrite them.
 */
class XorMappedAddress extends StunAttribute {

	private String address;
	private int port;
	private byte[] transactionId;

	public XorMappedAddress(String address, int port, byte[] transactionId) {
		this.address = TransportAddress.normalize(address);
		this.port = port;
		this.transactionId = transactionId;
	}

	public String getAddress() { return address; }
	public String getIpAddress() { return address; }
	public void setAddress(String value) { address = value; }
	public int getPort() { return port; }
	public byte[] getTransactionId() { return transactionId; }

	public static XorMappedAddress create(byte[] data, byte[] transactionId) {
		String[] address = new String[1];
		int port = decode(data, transactionId, address);
		return port < 0 ? null : new XorMappedAddress(address[0], port, transactionId);
	}

	/** Decodes the body; returns the port and puts the address in address[0], or -1 for an unknown family. */
	static int decode(byte[] data, byte[] transactionId, String[] address) {
		// Family 0x01 means IPv4 (4 bytes) and 0x02 means IPv6 (16 bytes); any other value returns
		// -1, which create turns into null.
		int length = data[1] == 0x01 ? 4 : data[1] == 0x02 ? 16 : 0;
		if (length == 0) return -1;
		byte[] mask = mask(transactionId);
		// The port is XORed with the first two mask bytes, the top half of the cookie; IPv4 uses
		// only mask[0..3], so the transaction id matters only for IPv6.
		int port = ByteArrays2.toUnsignedShort(data, 2) ^ ((mask[0] & 0xFF) << 8 | (mask[1] & 0xFF));
		byte[] ip = new byte[length];
		for (int i = 0; i < length; i++) ip[i] = (byte) (data[4 + i] ^ mask[i]);
		try {
			address[0] = TransportAddress.normalize(NetworkUtil.formatAddress(ip));
		} catch (Exception e) {
			// An address that cannot be formatted falls back to the unspecified address of the
			// same family.
			address[0] = length == 4 ? StunAttribute.getIpv4Unspecified() : StunAttribute.getIpv6Unspecified();
		}
		return port;
	}

	@Override
	byte[] encodeBody() {
		byte[] ip;
		try {
			ip = NetworkUtil.resolveHost(getAddress());
		} catch (Exception e) {
			ip = StunAttribute.getIpv4UnspecifiedBytes();
		}
		byte[] mask = mask(transactionId);
		ByteBuffer2 body = new ByteBuffer2();
		body.append((byte) 0);
		body.append((byte) (ip.length == 4 ? 0x01 : 0x02));
		body.append(ByteArrays2.fromInt16(getPort() ^ ((mask[0] & 0xFF) << 8 | (mask[1] & 0xFF))));
		byte[] x = new byte[ip.length];
		for (int i = 0; i < ip.length; i++) x[i] = (byte) (ip[i] ^ mask[i]);
		body.append(x);
		return body.toArray();
	}

	/** The magic cookie followed by the transaction id. */
	private static byte[] mask(byte[] transactionId) {
		byte[] mask = new byte[16];
		System.arraycopy(StunMessage.getMagicCookie(), 0, mask, 0, 4);
		// A null or short transaction id leaves the remaining mask bytes zero, so those address
		// bytes pass through unmasked.
		if (transactionId != null) System.arraycopy(transactionId, 0, mask, 4, Math.min(12, transactionId.length));
		return mask;
	}

	@Override
	public String toString() {
		return StringUtils.format("XOR-MAPPED-ADDRESS {0}:{1}", getAddress(), Integers.wrap(getPort()));
	}
}
