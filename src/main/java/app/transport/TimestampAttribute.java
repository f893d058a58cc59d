/*
 * Timestamp payload holding a Date. encodeContent formats the date with formatTimestamp, appends
 * "Z" and encodes the text with a StringCodec. setContent decodes a whole byte array and builds a
 * new instance through parseUtcTime. readTag fills the caller's boxes with fixed tag values.
 */
package app.transport;

import java.util.Date;
import app.network.ByteArrays;
import app.network.BooleanBox;
import app.network.ByteCounter;
import app.network.StringCodec;
import app.network.StringUtils;

class TimestampAttribute extends PayloadBase
{
    private Date date_;
    public Date getDate() {
        return date_;
    }
    public void setDate(Date value) {
        date_ = value;
    }

    @Override
    public byte[] encodeContent()
    {
        StringCodec codec = StringCodec.create();

        // The six numbers are passed as they stand to formatTimestamp, one after the date.
        String timestamp = formatTimestamp(getDate(), 4, 2, 2, 2, 2, 2);

        byte[] bytes = codec.encode(StringUtils.concat(timestamp, "Z"));

        return bytes;
    }

    /**
     * Sets nothing on an existing object; it decodes every byte from 0 to the array length and
     * returns a new TimestampAttribute.
     */
    public static TimestampAttribute setContent(byte[] bytes)
    {
        return new TimestampAttribute(
            parseUtcTime(
                StringCodec.create().decodeRange(bytes, 0, ByteArrays.length(bytes))));
    }

    @Override
    public void readTag(
        ByteCounter tagNumber,
        ByteCounter tagClass,
        BooleanBox constructed,
        BooleanBox applicationDefined
    )
    {
        // Fixed values: tag number 0x18, class 0, not constructed and not application-defined; the
        // boxes are overwritten whatever they held.
        tagNumber.setValue(0x18);
        tagClass.setValue(0x00);
        constructed.setValue(false);
        applicationDefined.setValue(false);
    }

    public TimestampAttribute()
    {
        // Defaults to the current time at the moment of construction.
        setDate(new Date());
    }

    public TimestampAttribute(Date date)
    {
        setDate(date);
    }
}
