package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.StringCodec;

/**
 * A string payload with tag 26.
 */
class ValuePayload extends PayloadBase {
    /**
     * Stores the ValuePayload content.
     */
    private String value;

    /**
     * Creates an ASN.1 <c>ValuePayload</c> string instance.
     */
    public ValuePayload() {
    }

    /**
     * Creates an ASN.1 <c>ValuePayload</c> string instance.
     *
     * @param value The string value.
     */
    public ValuePayload(final String value) {
        // A null value is stored as given.
        setValue(value);
    }

    /**
     * Gets the encoded value.
     *
     * @return  Returns the encoded value.
     */
    @Override
    public byte[] encodeContent() {
        // Encodes with the same default StringCodec that setContent decodes with. A null value is
        // passed straight to the codec.
        return StringCodec.create().encode(getValue());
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
        // Universal tag 26 (visibleString in AttributeCodes), primitive, definite length.
        tagNumber.set(26);
        classNumber.set(0);
        constructed.set(false);
        indefinite.set(false);
    }

    /**
     * Gets the string value.
     *
     * @return Returns the string value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Decodes the buffer of the ASN.1 ValuePayload.
     *
     * @param buffer The buffer from which to parse properties.
     *
     * @return Returns an ASN.1 <c>ValuePayload</c> string instance.
     */
    public static ValuePayload setContent(final byte[] buffer) {
        // Decodes the whole buffer, from 0 to its length, into a new instance. No existing
        // instance is changed.
        return new ValuePayload(StringCodec.create().decodeRange(buffer, 0, ByteArrays.length(buffer)));
    }

    /**
     * Sets the string value.
     *
     * @param value The string value.
     */
    public void setValue(final String value) {
        this.value = value;
    }

}
