package app.transport;

/**
 * TransportAddress and port are set only by the constructor. Both setters are private, so the value cannot
 * change afterwards.
 */
class AddressedValue {
	private Packet address;

	public Packet getAddress()
	{
		return this.address;
	}

	private int port;

	public int getPort()
	{
		return this.port;
	}

	public AddressedValue(Packet address, int port) {
		setAddress(address);
		setPort(port);
	}

	private void setAddress(Packet value) {
		this.address = value;
	}

	private void setPort(int value) {
		this.port = value;
	}
}
