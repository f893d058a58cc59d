/*
 * Stores a realm string of at most 127 characters. parse decodes the attribute bytes, trims them
 * and validates the result. encodeBody encodes the stored value back into bytes.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.StringCodec;
import app.network.StringUtils;

class Realm extends StunAttribute
{
    // Instance variables
    private String value;

    // Methods
    public static Realm parse(final byte[] array) throws Exception
    {
        final Realm realm = new Realm();
        // Trimming strips surrounding whitespace and control characters, so the stored value and
        // its length check apply to the trimmed text only.
        realm.setValue(StringCodec.create()
                       .decodeRange(array, 0, ByteArrays.length(array))
                       .trim());
        return realm;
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
        // The limit counts characters rather than bytes: a 127-character realm passes and a
        // 128-character one throws.
        if (StringUtils.length(value) > 127)
        {
            throw new Exception("value must have fewer than 128 characters.");
        }

        this.value = value;
    }

    // Methods
    private Realm()
    {
        super();
    }

    public Realm(final String s) throws Exception
    {
        super();
        this.setValue(s);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("REALM {0}", this.getValue());
    }
}
