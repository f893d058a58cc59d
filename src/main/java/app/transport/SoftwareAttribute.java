/*
 * Stores a SOFTWARE string of at most 127 characters. parse decodes the attribute bytes, trims
 * them and runs the same length check. encodeBody encodes the stored value back.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.StringCodec;
import app.network.StringUtils;

class SoftwareAttribute extends StunAttribute
{
    // Instance variables
    private String value;

    // Methods
    public static SoftwareAttribute parse(final byte[] array) throws Exception
    {
        final SoftwareAttribute softwareAttribute = new SoftwareAttribute();
        // Surrounding whitespace and control characters are trimmed before validation, so only the
        // trimmed text counts toward the limit.
        softwareAttribute.setValue(StringCodec.create()
                                   .decodeRange(array, 0, ByteArrays.length(array))
                                   .trim());
        return softwareAttribute;
    }

    // Full property accessors
    public String getValue()
    {
        return this.value;
    }

    @Override
    byte[] encodeBody()
    {
        return StringCodec.create().encode(this.getValue());
    }

    public void setValue(final String value) throws Exception
    {
        // The limit counts characters, not encoded bytes: 127 characters are allowed and 128
        // throw, even when each character encodes to several bytes.
        if (StringUtils.length(value) > 127)
        {
            throw new Exception("value must have fewer than 128 characters.");
        }

        this.value = value;
    }

    // Methods
    private SoftwareAttribute()
    {
        super();
    }

    public SoftwareAttribute(final String s) throws Exception
    {
        super();
        this.setValue(s);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("SOFTWARE {0}", this.getValue());
    }
}
