/*
 * Maps an IP address to its SDP address-type token, "IP4" or "IP6", from the family that
 * NetworkUtil.getFamily reports; any other family throws an Exception.
 */
package app.transport;

public abstract class SdpAddressTypes {

    public static String addressTypeFor(String ipAddress) throws Exception {

        IpVersion vers = NetworkUtil.getFamily(ipAddress);
        if (vers == IpVersion.IPv4) {
            return ipv4Type();
        }
        else if (vers == IpVersion.IPv6) {
            return ipv6Type();
        }
        throw new Exception("Only IPv4 and IPv6 addresses are supported by SDP.");
    }

    public static String ipv4Type() {

        return "IP4";
    }

    public static String ipv6Type() {

        return "IP6";
    }
}
