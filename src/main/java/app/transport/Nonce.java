/*
 * Stores a nonce string of at most 127 characters. parse decodes attribute bytes into a new
 * instance, and encodeBody encodes the value back.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.StringCodec;
import app.network.StringUtils;

class Nonce extends StunAttribute
{
    // Instance variables
    private String value;

    // Methods
    public static Nonce parse(final byte[] array) throws Exception
    {
        final Nonce nonce = new Nonce();
        // Decodes the whole array, then trims it, so leading and trailing whitespace and control
        // characters are not part of the stored value.
        nonce.setValue(StringCodec.create()
                       .decodeRange(array, 0, ByteArrays.length(array))
                       .trim());
        return nonce;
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
        // The limit counts characters, not encoded bytes: 127 characters are accepted and 128
        // throw.
        if (StringUtils.length(value) > 127)
        {
            throw new Exception("value must have fewer than 128 characters.");
        }

        this.value = value;
    }

    // Methods
    private Nonce()
    {
        super();
    }

    public Nonce(final String s) throws Exception
    {
        super();
        this.setValue(s);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("NONCE {0}", this.getValue());
    }
}
