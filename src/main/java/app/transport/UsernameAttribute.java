/*
 * Stores a username of at most 512 encoded bytes. parse decodes the attribute bytes and trims
 * them, encodeBody encodes the value back, and both the constructor and parse go through
 * setValue's check.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.StringCodec;
import app.network.StringUtils;

class UsernameAttribute extends StunAttribute
{
    // Instance variables
    private String value;

    // Methods
    public static UsernameAttribute parse(final byte[] array) throws Exception
    {
        final UsernameAttribute usernameAttribute = new UsernameAttribute();
        // Trimming happens before validation, so surrounding whitespace and control characters do
        // not count toward the limit.
        usernameAttribute.setValue(StringCodec.create()
                                   .decodeRange(array, 0, ByteArrays.length(array))
                                   .trim());
        return usernameAttribute;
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
        // The limit is in encoded bytes rather than characters: 200 characters that each take
        // three bytes make 600 bytes and throw, while 512 one-byte characters pass.
        if (StringCodec.create().byteLength(value) > 512)
        {
            throw new Exception("value may not exceed 512 bytes in UTF-8 encoding.");
        }

        this.value = value;
    }

    // Methods
    private UsernameAttribute()
    {
        super();
    }

    public UsernameAttribute(final String s) throws Exception
    {
        super();
        this.setValue(s);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("USERNAME {0}", this.getValue());
    }
}
