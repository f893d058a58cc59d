/*
 * Holds a single string and turns it to and from bytes through StringCodec. encodeContent encodes
 * the stored value, setContent decodes a whole byte array into a new instance, and readTag reports
 * fixed tag details through its four out-parameters.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.BooleanBox;
import app.network.StringCodec;

class Ia5StringPayload extends PayloadBase
{
    // Instance variables
    private String value;

    // Methods
    public Ia5StringPayload()
    {
        super();
    }

    public Ia5StringPayload(final String value)
    {
        super();
        this.setValue(value);
    }

    @Override
    public byte[] encodeContent()
    {
        return StringCodec.create().encode(this.getValue());
    }

    @Override
    public void readTag(final ByteCounter tagNumber, final ByteCounter tagClass, final BooleanBox constructed, final BooleanBox flag)
    {
        // Writes the tag details into the holders the caller passes in: tag number 22, class 0,
        // not constructed, and flag false.
        tagNumber.add(22);
        tagClass.add(0);
        constructed.set(false);
        flag.set(false);
    }

    // Full property accessors
    public String getValue()
    {
        return this.value;
    }

    /**
     * Despite its name, this is a static factory: it decodes every byte of the array and returns a
     * new payload holding the result.
     */
    public static Ia5StringPayload setContent(final byte[] array)
    {
        return new Ia5StringPayload(StringCodec.create()
                                    .decodeRange(array, 0, ByteArrays.length(array)));
    }

    public void setValue(final String value)
    {
        this.value = value;
    }
}
