package app.transport;

/** The XOR-PEER-ADDRESS attribute (0x12): the peer a TURN client sends to or hears from. */
class XorPeerAddress extends XorMappedAddress {

	public XorPeerAddress(String address, int port, byte[] transactionId) {
		super(address, port, transactionId);
	}

	public static XorPeerAddress create(byte[] data, byte[] transactionId) {
		String[] address = new String[1];
		int port = decode(data, transactionId, address);
		return port < 0 ? null : new XorPeerAddress(address[0], port, transactionId);
	}
}
