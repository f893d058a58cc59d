/*
 * Converts a MAPPED-ADDRESS body to and from an address string and port. The body is a zero byte,
 * a family byte (1 for IPv4, 2 for IPv6), a two-byte port, then 4 or 16 address bytes. parse reads
 * this layout, the public constructor normalizes the address before storing it, and encodeBody
 * writes the layout back.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.Integers;
import app.network.StringUtils;

/**
 * STUN Attribute type MAPPED-ADDRESS implementation
 */
class MappedAddressAttribute extends StunAttribute {
	private String address;
	private int port;

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public void setAddress(String value) {
		address = value;
	}


	public void setPort(int value) {
		port = value;
	}

	private MappedAddressAttribute() {
	}

	public MappedAddressAttribute(String address, int port) {
		this.setAddress(TransportAddress.normalize(address));
		this.setPort(port);
	}

	public static MappedAddressAttribute parse(byte[] data) {
		MappedAddressAttribute ret = null;

		IpVersion as;
		// Byte 1 selects the family; any other value leaves ret null, so parse returns null.
		if (data[1] == 0x01) {
			as = IpVersion.IPv4;
		} else if (data[1] == 0x02) {
			as = IpVersion.IPv6;
		} else {
			as = IpVersion.Unknown;
		}
		if (!as.equals(IpVersion.Unknown)) {
			int port = ByteArrays2.toUnsignedShort(data, 2);
			// Takes 4 bytes for IPv4 or 16 for IPv6, starting at offset 4 just after the port.
			byte[] ipbytes = ByteArrays2.subArray(data, 4, as.equals(IpVersion.IPv4) ? 4 : 16);

			String address = null;
			try {
				address = TransportAddress.normalize(NetworkUtil.formatAddress(ipbytes));
			} catch (Exception ex) {
				// If formatting fails, the unspecified address of the detected family is stored,
				// so the port is still kept.
				if (as.equals(IpVersion.IPv4)) {
					address = StunAttribute.getIpv4Unspecified();
				} else {
					address = StunAttribute.getIpv6Unspecified();
				}
			}
			ret = new MappedAddressAttribute();
			ret.setPort(port);
			ret.setAddress(address);
		}
		return ret;
	}

	@Override
	byte[] encodeBody() {
		ByteBuffer2 response = new ByteBuffer2();

		response.append((byte) 0);

		IpVersion family = NetworkUtil.getFamily(getAddress());
		if (IpVersion.IPv4.equals(family)) {
			response.append((byte) 0x01);
		} else if (IpVersion.IPv6.equals(family)) {
			response.append((byte) 0x02);
		}

		response.append(ByteArrays2.fromInt16(getPort()));

		byte[] ip = null;
		try {
			ip = NetworkUtil.resolveHost(getAddress());
		} catch (Exception ex) {
			// A failed resolve falls back to unspecified bytes; any family other than IPv4,
			// including an unknown one, gets the IPv6 form.
			if (IpVersion.IPv4.equals(family)) {
				ip = StunAttribute.getIpv4UnspecifiedBytes();
			} else {
				ip = StunAttribute.getIpv6UnspecifiedBytes();
			}
		}

		response.append(ip);

		return response.toArray();
	}

	@Override
	public String toString() {
		return StringUtils.format("MAPPED-ADDRESS {0}:{1}", getAddress(), Integers.wrap(getPort()));
	}
}
