/*
 * Holds an alternate server address and port, and converts them to and from an attribute value.
 * parse reads a family byte at offset 1, a port at offset 2 and 4 or 16 address bytes from offset
 * 4. encodeBody writes a zero byte, the family byte, the port and the resolved address bytes. When
 * the address cannot be formatted or resolved, both directions fall back to the unspecified
 * address of the family.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteBuffer2;
import app.network.Integers;
import app.network.StringUtils;

class AlternateServerAttribute extends StunAttribute
{
    /**
     * Returns null unless byte 1 is 0x01 or 0x02; byte 0 is never read. Example: value 00 01 0D 96
     * followed by four address bytes gives IPv4 and port 0x0D96 = 3478.
     */
    public static AlternateServerAttribute parse(byte[] bytes)
    {
        AlternateServerAttribute attribute = null;

        IpVersion family = IpVersion.Unknown;
        if (bytes[1] == (byte)0x01) {
            family = IpVersion.IPv4;
        }
        else if (bytes[1] == (byte)0x02) {
            family = IpVersion.IPv6;
        }

        if (family.equals(IpVersion.Unknown) == false) {
            int port = ByteArrays.readUnsignedShort(bytes, 2);
            // Copies 4 bytes for IPv4 and 16 for IPv6, starting right after the port.
            byte[] addressBytes = ByteArrays.copyRange(
                bytes,
                4,
                family.equals(IpVersion.IPv4) ?
                    4 : 16);

            String address = "";
            try {
                address = TransportAddress.normalize(
                    NetworkUtil.formatAddress(addressBytes));
            }
            catch (Exception e) {
                address = family.equals(IpVersion.IPv4) ?
                    StunAttribute.getIpv4Unspecified() :
                    StunAttribute.getIpv6Unspecified();
            }
            attribute = new AlternateServerAttribute();
            attribute.setPort(port);
            attribute.setAddress(address);
        }
        return attribute;
    }

    private String address;
    public String getAddress() {
        return address;
    }
    public void setAddress(String value) {
        address = value;
    }

    private int port;
    public int getPort() {
        return port;
    }
    public void setPort(int value) {
        port = value;
    }

    @Override
    byte[] encodeBody()
    {
        ByteBuffer2 buffer = new ByteBuffer2();

        // Zero first byte, matching parse, which skips byte 0.
        buffer.writeByte((byte)0x00);

        IpVersion family = NetworkUtil.getFamily(getAddress());
        if (family == IpVersion.IPv4) {
            buffer.writeByte((byte)0x01);
        }
        else if (family == IpVersion.IPv6) {
            buffer.writeByte((byte)0x02);
        }

        buffer.write(ByteArrays.writeUnsignedShort(getPort()));

        byte[] bytes;
        try {
            bytes = NetworkUtil.resolveHost(getAddress());
        }
        catch (Exception e) {
            // Any family other than IPv4, including an unknown one, falls back to the 16 IPv6 zero
            // bytes.
            bytes = family == IpVersion.IPv4 ?
                StunAttribute.getIpv4UnspecifiedBytes() :
                StunAttribute.getIpv6UnspecifiedBytes();
        }
        buffer.write(bytes);

        return buffer.toByteArray();
    }

    private AlternateServerAttribute()
    {
    }

    /**
     * Normalizes here; the private constructor used by parse skips this because parse normalizes
     * before setting the address.
     */
    public AlternateServerAttribute(String address, int port)
    {
        setAddress(TransportAddress.normalize(address));
        setPort(port);
    }

    @Override
    public String toString()
    {
        return StringUtils.format(
            "ALTERNATE-SERVER {0}:{1}",
            getAddress(),
            Integers.format(getPort()));
    }
}
