/*
 * Holds a lifetime as a signed int. parse reads it from offset 0 with readInt, encodeBody writes
 * it back with writeInt, and toString prints it through Integers.format.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.Integers;
import app.network.StringUtils;

class LifetimeAttribute extends StunAttribute
{
    public static LifetimeAttribute parse(byte[] bytes)
    {
        LifetimeAttribute attribute = new LifetimeAttribute();
        // Stored signed, so a value with its top bit set reads back as a negative lifetime.
        attribute.setLifetime(ByteArrays.readInt(bytes, 0));
        return attribute;
    }

    private int lifetime;
    public int getLifetime() {
        return lifetime;
    }
    public void setLifetime(int value) {
        lifetime = value;
    }

    @Override
    byte[] encodeBody()
    {
        return ByteArrays.writeInt(getLifetime());
    }

    private LifetimeAttribute()
    {
    }

    public LifetimeAttribute(int lifetime)
    {
        setLifetime(lifetime);
    }

    @Override
    public String toString()
    {
        return StringUtils.format(
            "LIFETIME {0}",
            Integers.format(getLifetime()));
    }
}
