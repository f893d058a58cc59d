/*
 * Holds a 16-bit channel number. parse reads it from the first two value bytes, and encodeBody
 * writes it followed by two zero bytes, which gives a four-byte body.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteBuffer2;
import app.network.LongFormatter;
import app.network.StringUtils;

class ChannelNumberAttribute extends StunAttribute
{
    public static ChannelNumberAttribute parse(byte[] bytes)
    {
        ChannelNumberAttribute attribute = new ChannelNumberAttribute();
        // Stored as a signed short, so numbers from 0x8000 up are held as negative values.
        attribute.setChannelNumber(ByteArrays.readShort(bytes, 0));
        return attribute;
    }

    private short channelNumber;
    public short getChannelNumber() {
        return channelNumber;
    }
    public void setChannelNumber(short value) {
        channelNumber = value;
    }

    @Override
    byte[] encodeBody()
    {
        ByteBuffer2 buffer = new ByteBuffer2();

        buffer.write(ByteArrays.writeShort(getChannelNumber()));
        // These zeros make the body four bytes, so encode writes a length field of 4 rather than
        // 2.
        buffer.write(new byte[] {0, 0});

        return buffer.toByteArray();
    }

    private ChannelNumberAttribute()
    {
    }

    public ChannelNumberAttribute(short channelNumber)
    {
        setChannelNumber(channelNumber);
    }

    @Override
    public String toString()
    {
        return StringUtils.format(
            "CHANNEL-NUMBER {0}",
            LongFormatter.format(getChannelNumber()));
    }
}
