package app.transport;

/** The IPv4 address family (1). */
public class IPv4AddressFamily extends AddressFamilyAttribute {

	public IPv4AddressFamily() {
		super((byte) 1);
	}
}
