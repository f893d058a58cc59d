/*
 * Holds the 64-bit tie-breaker of an ICE-CONTROLLED attribute. parse reads it with readLong8 from
 * offset 0, and encodeBody writes it with writeLong8, so decoding and encoding use the same helper
 * pair. It is registered under the key {0x80, 0x29}.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.LongFormatter;
import app.network.StringUtils;

class IceControlledAttribute extends StunAttribute
{
    public static IceControlledAttribute parse(byte[] bytes)
    {
        IceControlledAttribute attribute = new IceControlledAttribute();
        // Only the leading bytes that readLong8 consumes are used; any further value bytes are
        // ignored.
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

    private IceControlledAttribute()
    {
    }

    public IceControlledAttribute(long tieBreaker)
    {
        setTieBreaker(tieBreaker);
    }

    @Override
    public String toString()
    {
        return StringUtils.format(
            "ICE-CONTROLLED {0}",
            LongFormatter.format(getTieBreaker()));
    }
}
