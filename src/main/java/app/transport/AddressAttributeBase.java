package app.transport;

/** An address family value (1 for IPv4) as STUN address attributes carry it. */
public abstract class AddressAttributeBase {

	private final byte family;

	protected AddressAttributeBase(byte family) {
		this.family = family;
	}

	public byte getFamily() {
		return family;
	}
}
