package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

/**
 * A payload with an explicit tag number, class and flags.
 */
class TypedPayload extends PayloadBase {
    /**
     * Whether the tag is constructed.
     */
    private boolean sendFlag;

    /**
     * Whether the tag has indefinite-length.
     */
    private boolean receiveFlag;

    /**
     * Tag class.
     */
    private int valueCode;

    /**
     * Tag number.
     */
    private int typeCode;

    /**
     * Gets the payload content.
     */
    private byte[] payload;

    /**
     * Initializes an instance of the TypedPayload class.
     *
     * @param type    The object's ASN.1 tag number.
     * @param value   The object's ASN.1 tag class.
     * @param send    Whether the tag is constructed.
     * @param receive Whether the tag has indefinite-length.
     */
    public TypedPayload(final int type, final int value, final boolean send, final boolean receive) {
        // Leaves the content null, so encodeContent returns null until setContent is called.
        this(type, value, send, receive, null);
    }

    /**
     * Initializes an instance of the TypedPayload class.
     *
     * @param type        The object's ASN.1 tag number.
     * @param value       The object's ASN.1 tag class.
     * @param send        Whether the tag is constructed.
     * @param receive     Whether the tag has indefinite-length.
     * @param content     The object's byte content.
     */
    public TypedPayload(final int type, final int value, final boolean send, final boolean receive, final byte[] content) {
        // Values are stored without checks. Any int is accepted as tag number and class, and
        // readTag reports them exactly as given.
        setTypeCode(type);
        setValueCode(value);
        setSendFlag(send);
        setReceiveFlag(receive);
        setContent(content);
    }

    /**
     * Gets the content bytes.
     *
     * @return Returns the payload content.
     */
    @Override
    public byte[] encodeContent() {
        // Returns the stored array itself, not a copy. Changing that array changes every later
        // encoding.
        return getPayload();
    }

    /**
     * Gets whether the tag is constructed.
     *
     * @return Returns a Boolean value.
     */
    public boolean isSendFlag() {
        return sendFlag;
    }

    /**
     * Gets whether the tag has indefinite-length.
     *
     * @return Returns <c>true</c> if indefinite-length; otherwise, <c>false</c>.
     */
    public boolean isReceiveFlag() {
        return receiveFlag;
    }

    /**
     * Gets the tag class.
     *
     * @return Returns the tag class.
     */
    public int getValueCode() {
        return valueCode;
    }

    /**
     * Gets the tag of this instance.
     *
     * @param tagNumber     Tag number.
     * @param classNumber   Class number.
     * @param constructed   Flag indicating whether the tag is constructed.
     * @param indefinite    Flag indicating whether the tag has indefinite-length.
     */
    @Override
    public void readTag(final ByteCounter tagNumber, final ByteCounter classNumber, final BooleanBox constructed, final BooleanBox indefinite) {
        // Unlike the fixed-tag payloads, every part of the tag comes from fields, so this one
        // class can stand for any tag. For example, type 4, value 0, send false and receive false
        // give a primitive universal tag 4. sendFlag is reported as constructed, and receiveFlag
        // as indefinite.
        tagNumber.set(getTypeCode());
        classNumber.set(getValueCode());
        constructed.set(isSendFlag());
        indefinite.set(isReceiveFlag());
    }

    /**
     * Gets the tag number.
     *
     * @return Returns the tag number.
     */
    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Gets the payload content.
     *
     * @return Returns the payload content.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Sets the payload content.
     *
     * @param value The payload content.
     */
    public void setContent(final byte[] value) {
        // An instance setter, unlike the static setContent decoders of the string payloads. It
        // replaces the reference without copying.
        payload = value;
    }

    /**
     * Creates a TypedPayload instance.
     *
     * @param type    The object's ASN.1 tag number.
     * @param value   The object's ASN.1 tag class.
     * @param send    Whether the tag is constructed.
     * @param receive Whether the tag has indefinite-length.
     * @param content The object's byte content.
     * @return  Returns a new TypedPayload.
     */
    public static TypedPayload create(final int type, final int value, final boolean send, final boolean receive, final byte[] content) {
        // Same as calling the five-argument constructor.
        return new TypedPayload(type, value, send, receive, content);
    }

    /**
     * Sets whether the tag is constructed.
     *
     * @param value A Boolean value.
     */
    public void setSendFlag(final boolean value) {
        this.sendFlag = value;
    }

    /**
     * Sets whether the tag has indefinite-length.
     *
     * @param value A Boolean value.
     */
    public void setReceiveFlag(final boolean value) {
        this.receiveFlag = value;
    }

    /**
     * Sets the tag class.
     *
     * @param value The tag class.
     */
    public void setValueCode(final int value) {
        this.valueCode = value;
    }

    /**
     * Sets the tag number.
     *
     * @param value The tag number.
     */
    public void setTypeCode(final int value) {
        this.typeCode = value;
    }

}
