/*
 * Holds a priority as an unsigned 32-bit value kept in a long. parse reads it from attribute
 * bytes, and encodeBody writes it back as four bytes.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.LongFormatter;
import app.network.StringUtils;

class Priority extends StunAttribute
{
    // Instance variables
    private long value;

    // Methods
    public static Priority parse(final byte[] array)
    {
        final Priority priority = new Priority();
        // Reads only the first four bytes, starting at offset 0. A long keeps values above
        // 2147483647 positive.
        priority.setValue(ByteArrays2.toUInt32(array, 0));
        return priority;
    }

    // Full property accessors
    public long getValue()
    {
        return this.value;
    }

    @Override
    byte[] encodeBody()
    {
        return ByteArrays2.fromUInt32(this.getValue());
    }

    /**
     * No range check is done here, so values outside 0 to 4294967295 can be stored.
     */
    public void setValue(final long value)
    {
        this.value = value;
    }

    // Methods
    private Priority()
    {
        super();
    }

    public Priority(final long n)
    {
        super();
        this.setValue(n);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("PRIORITY {0}", LongFormatter.format(this.getValue()));
    }
}
