/*
 * Holds the one-byte protocol number of a REQUESTED-TRANSPORT attribute. parse takes the first
 * byte of the body. encodeBody writes four bytes: the protocol followed by three zero bytes.
 */
package app.transport;

import app.network.ByteBuffer2;
import app.network.LongFormatter;
import app.network.StringUtils;

class RequestedTransport extends StunAttribute
{
    // Class constraints
    private static byte TCP_PROTOCOL = 6;
    private static byte UDP_PROTOCOL = 17;

    // Instance variables
    private byte protocol;

    // Methods
    public static RequestedTransport parse(final byte[] array)
    {
        // Only the first byte is read and the rest is ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        return new RequestedTransport(array[0]);
    }

    // Full property accessors
    public byte getProtocol()
    {
        return this.protocol;
    }

    public static byte getTcpProtocol()
    {
        return TCP_PROTOCOL;
    }

    public static byte getUdpProtocol()
    {
        return UDP_PROTOCOL;
    }

    @Override
    byte[] encodeBody()
    {
        final ByteBuffer2 buffer = new ByteBuffer2();
        buffer.append(this.getProtocol());
        // Three reserved bytes follow the protocol.
        buffer.append(new byte[3]);
        // The result is always four bytes, for example protocol 17 encodes as 17, 0, 0, 0.
        return buffer.toByteArray();
    }

    public void setProtocol(final byte protocol)
    {
        this.protocol = protocol;
    }

    // Methods
    public RequestedTransport(final byte b)
    {
        super();
        this.setProtocol(b);
    }

    @Override
    public String toString()
    {
        // The byte is signed, so a protocol above 127 is widened to a negative number here, for
        // example 200 prints as -56.
        return StringUtils.format("REQUESTED-TRANSPORT {0}", LongFormatter.format(this.getProtocol()));
    }
}
