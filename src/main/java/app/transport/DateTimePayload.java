package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.StringCodec;
import app.network.StringUtils;

import java.util.Date;

/**
 * A timestamp payload with tag 23.
 */
class DateTimePayload extends PayloadBase {
    /**
     * Stores the DateTimePayload content.
     */
    private Date timestamp = new Date();

    /**
     * Creates an ASN.1 <c>DateTimePayload</c> instance.
     */
    public DateTimePayload() {
    }

    /**
     * Creates an ASN.1 <c>DateTimePayload</c> instance.
     *
     * @param value The timestamp.
     */
    public DateTimePayload(final Date value) {
        // The no-argument constructor keeps the construction time from the field initializer. This
        // one replaces it, and a null value is stored as given.
        setTimestamp(value);
    }

    /**
     * Gets the encoded value: the formatted timestamp followed by "Z".
     *
     * @return  Returns the encoded value.
     */
    @Override
    public byte[] encodeContent() {
        // Passes six widths of 2 to formatTimestamp. The trailing Z is appended here, after
        // formatTimestamp's output.
        return StringCodec.create().encode(StringUtils.concat(PayloadBase.formatTimestamp(getTimestamp(),2,2,2,2,2,2), "Z"));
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
        // Universal tag 23 (utcTime in AttributeCodes), primitive, definite length.
        tagNumber.set(23);
        classNumber.set(0);
        constructed.set(false);
        indefinite.set(false);
    }

    /**
     * Gets the timestamp.
     *
     * @return Returns the timestamp.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Decodes the buffer of the ASN.1 DateTimePayload.
     *
     * @param buffer The buffer from which to parse properties.
     *
     * @return Returns an ASN.1 <c>DateTimePayload</c> instance.
     */
    public static DateTimePayload setContent(final byte[] buffer) {
        // Decodes the whole buffer to text and parses it with parseUtcTime into a new instance.
        return new DateTimePayload(PayloadBase.parseUtcTime(StringCodec.create().decodeRange(buffer, 0, ByteArrays.length(buffer))));
    }

    /**
     * Sets the timestamp.
     *
     * @param value A Date value.
     */
    public void setTimestamp(final Date value) {
        this.timestamp = value;
    }

}
