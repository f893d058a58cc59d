package app.transport;

/** The XOR-RELAYED-ADDRESS attribute (0x16): the address a TURN server relays for the client. */
class PaddingAttribute extends XorMappedAddress {

	public PaddingAttribute(String address, int port, byte[] transactionId) {
		super(address, port, transactionId);
	}

	public static PaddingAttribute create(byte[] data, byte[] transactionId) {
		String[] address = new String[1];
		int port = decode(data, transactionId, address);
		return port < 0 ? null : new PaddingAttribute(address[0], port, transactionId);
	}
}
