/*
 * Holds the 64-bit tie-breaker of an ICE-CONTROLLING attribute. parse reads it with readLong8 from
 * offset 0, and encodeBody writes it with writeLong8. It is registered under {0x80, 0x2A}, which
 * differs from the connection id's {0x00, 0x2A} only in the first byte.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.LongFormatter;
import app.network.StringUtils;

class IceControllingAttribute extends StunAttribute
{
    public static IceControllingAttribute parse(byte[] bytes)
    {
        IceControllingAttribute attribute = new IceControllingAttribute();
        // Extra bytes after the tie-breaker are ignored.
        attribute.setTieBreaker(ByteArrays.readLong8(bytes, 0));
        return attribute;
    }

    private long tieBreaker;
    public long getTieBreaker() {
        return tieBreaker;
    }
    public void setTieBreaker(long value) {
        tieBreaker = value;
    }

    @Override
    byte[] encodeBody()
    {
        return ByteArrays.writeLong8(getTieBreaker());
    }

    private IceControllingAttribute()
    {
    }

    public IceControllingAttribute(long tieBreaker)
    {
        setTieBreaker(tieBreaker);
    }

    @Override
    public String toString()
    {
        return StringUtils.format(
            "ICE-CONTROLLING {0}",
            LongFormatter.format(getTieBreaker()));
    }
}
