package app.transport;

/** The XOR-RELAYED-ADDRESS attribute (0x16): the address a TURN server relays for the client. */
class XorRelayedAddress extends XorMappedAddress {

	public XorRelayedAddress(String address, int port, byte[] transactionId) {
		super(address, port, transactionId);
	}

	public static XorRelayedAddress create(byte[] data, byte[] transactionId) {
		String[] address = new String[1];
		int port = decode(data, transactionId, address);
		return port < 0 ? null : new XorRelayedAddress(address[0], port, transactionId);
	}
}
