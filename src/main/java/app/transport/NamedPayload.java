package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.StringCodec;

/**
 * A string payload with tag 12.
 */
class NamedPayload extends PayloadBase {
    /**
     * Stores the NamedPayload content.
     */
    private String name;

    /**
     * Creates an ASN.1 <c>NamedPayload</c> string instance.
     */
    public NamedPayload() {
    }

    /**
     * Creates an ASN.1 <c>NamedPayload</c> string instance.
     *
     * @param value The string value.
     */
    public NamedPayload(final String value) {
        // A null value is stored as given.
        setName(value);
    }

    /**
     * Gets the encoded value.
     *
     * @return  Returns the encoded value.
     */
    @Override
    public byte[] encodeContent() {
        // Encodes with the same default StringCodec that setContent decodes with. A null name is
        // passed straight to the codec.
        return StringCodec.create().encode(getName());
    }

    /**
     * Gets the universal tag for this class.
     *
     * @param tagNumber     Tag number.
     * @param classNumber   Class number.
     * @param constructed   Flag indicating whether the tag is constructed.
     * @param indefinite    Flag indicating whether the tag has indefinite-length.
     */
    @Override
    public void readTag(final ByteCounter tagNumber, final ByteCounter classNumber, final BooleanBox constructed, final BooleanBox indefinite) {
        // Universal tag 12 (utf8String in AttributeCodes), primitive, definite length.
        tagNumber.set(12);
        classNumber.set(0);
        constructed.set(false);
        indefinite.set(false);
    }

    /**
     * Gets the string value.
     *
     * @return The string value.
     */
    public String getName() {
        return name;
    }

    /**
     * Decodes the buffer of the ASN.1 NamedPayload.
     *
     * @param buffer The buffer from which to parse properties.
     *
     * @return Returns an ASN.1 <c>NamedPayload</c> string instance.
     */
    public static NamedPayload setContent(final byte[] buffer) {
        // Decodes the whole buffer, from 0 to its length, into a new instance. No existing
        // instance is changed.
        return new NamedPayload(StringCodec.create().decodeRange(buffer, 0, ByteArrays.length(buffer)));
    }

    /**
     * Sets the string value.
     *
     * @param value The string value.
     */
    public void setName(final String value) {
        this.name = value;
    }

}
