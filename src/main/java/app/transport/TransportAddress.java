package app.transport;

import java.net.InetAddress;

/** A transport address: an IP address (or host name) and a port. */
class TransportAddress {

	private String ipAddress;
	private int port;

	public TransportAddress(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getHost() {
		return ipAddress;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return (ipAddress != null && ipAddress.indexOf(':') >= 0 ? "[" + ipAddress + "]" : ipAddress) + ":" + port;
	}

	/** The same address (in its canonical text) and port. */
	@Override
	public boolean equals(Object other) {
		return other instanceof TransportAddress && ((TransportAddress) other).port == port
				&& java.util.Objects.equals(normalize(((TransportAddress) other).ipAddress), normalize(ipAddress));
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(normalize(ipAddress), port);
	}

	/** The canonical text of an address: no "host/" prefix or brackets, IP literals in their standard form. */
	public static String normalize(String address) {
		if (address == null) return null;
		String s = address.trim();
		int slash = s.indexOf('/');
		if (slash >= 0) s = s.substring(slash + 1);
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		byte[] bytes = parse(s);
		return bytes == null ? s.toLowerCase() : format(bytes);
	}

	public static boolean isIpAddress(String address) {
		return parse(address) != null;
	}

	public static boolean isLoopback(String address) {
		InetAddress a = toInetAddress(address);
		return a != null && a.isLoopbackAddress();
	}

	public static boolean isLinkLocal(String address) {
		InetAddress a = toInetAddress(address);
		return a != null && a.isLinkLocalAddress();
	}

	public static boolean isUnspecified(String address) {
		InetAddress a = toInetAddress(address);
		return a != null && a.isAnyLocalAddress();
	}

	/** Tells whether other lies in the network of address under the given netmask. */
	public static boolean matches(String address, String other, String netmask) {
		byte[] a = parse(normalize(address)), b = parse(normalize(other)), m = parse(netmask);
		if (a == null || b == null || m == null || a.length != b.length) return false;
		int prefix = 0;
		for (byte x : m) prefix += Integer.bitCount(x & 0xFF);
		for (int i = 0; i < a.length; i++) {
			int bits = Math.max(0, Math.min(8, prefix - i * 8));
			int mask = (0xFF << (8 - bits)) & 0xFF;
			if ((a[i] & mask) != (b[i] & mask)) return false;
		}
		return true;
	}

	/** The netmask text of a prefix length: dotted IPv4 up to 32 bits, else IPv6. */
	public static String prefixLengthToMask(int prefixLength) {
		byte[] mask = new byte[prefixLength <= 32 ? 4 : 16];
		for (int i = 0; i < mask.length; i++) {
			int bits = Math.max(0, Math.min(8, prefixLength - i * 8));
			mask[i] = (byte) (0xFF << (8 - bits));
		}
		return format(mask);
	}

	private static InetAddress toInetAddress(String address) {
		byte[] bytes = parse(normalize(address));
		try {
			return bytes == null ? null : InetAddress.getByAddress(bytes);
		} catch (Exception e) {
			return null;
		}
	}

	/** Parses an IP literal (never a host name) to its bytes, or null. */
	private static byte[] parse(String s) {
		if (s == null || s.length() == 0) return null;
		if (s.indexOf(':') < 0) {
			if (!s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) return null;
		}
		else if (!s.matches("[0-9A-Fa-f:.]+(%\\w+)?")) return null;
		try {
			byte[] bytes = InetAddress.getByName(s).getAddress();
			return bytes;
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(byte[] bytes) {
		try {
			return InetAddress.getByAddress(bytes).getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
