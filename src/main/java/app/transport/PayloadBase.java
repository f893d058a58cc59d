/*
 * Encodes and decodes ASN.1 BER-style tag-length-value elements and the base-128 numbers used
 * inside them. To encode, encode asks a subclass for its tag through readTag and for its value
 * bytes through encodeContent, then writes the tag, a short, long or indefinite length, and the
 * value. To decode, the tag is read with tagSize and parseHeader and the length with
 * lengthFieldSize and parseLength; a payload class is then picked from the universal tag number,
 * with TypedPayload as the fallback, and decodeAt stores the element's raw bytes on the result.
 * unpackSeptets and packSeptets convert between big-endian bytes and seven-bit groups, and
 * parseUtcTime and formatTimestamp convert between dates and digit strings.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.ByteCounter;
import app.network.DateUtils;
import app.network.IntParser;
import app.network.Integers;
import app.network.Log2;
import app.network.MathUtil;
import app.network.StringUtils;
import java.util.Date;

abstract class PayloadBase {
    /**
     * Returns only the value bytes; encode puts the tag and length around them.
     */
    public abstract byte[] encodeContent();

    /**
     * Subclasses fill all four out-parameters. The class must already sit in bits 6 and 7, as
     * parseHeader returns it, because encodeTag ORs it into the first byte unshifted.
     */
    public abstract void readTag(ByteCounter tagNumber, ByteCounter tagClass, BooleanBox constructed, BooleanBox indefiniteLength);

    /**
     * Set only by decodeAt, to the whole encoded element with tag and length included, not just
     * the value bytes.
     */
    private byte[] content;
    /**
     * The four mask tables are indexed by the bit offset computed in unpackSeptets or packSeptets,
     * and pick which bits of each byte move into the output.
     */
    private static byte[] headMasks = {((byte) 0x80), ((byte) 0xC0), ((byte) 0xE0), ((byte) 0xF0), ((byte) 0xF8), ((byte) 0xFC)};
    /**
     * Bit 7 set on a seven-bit group means more groups follow; as a lone length byte, this value
     * means indefinite length.
     */
    private static int highBit = 0x80;
    private static byte[] leftMasks = {((byte) 0x40), ((byte) 0x60), ((byte) 0x70), ((byte) 0x78), ((byte) 0x7C), ((byte) 0x7E), ((byte) 0x7F)};
    private static byte[] rightMasks = {((byte) 0x7F), ((byte) 0x3F), ((byte) 0x1F), ((byte) 0xF), ((byte) 0x7), ((byte) 0x3), ((byte) 0x1)};
    private static byte[] tailMasks = {((byte) 0x3F), ((byte) 0x1F), ((byte) 0xF), ((byte) 0x7), ((byte) 0x3), ((byte) 0x1)};

    protected PayloadBase() {
        super();
    }

    /**
     * Packs count groups, left-pads the result to four bytes and reads it big-endian. count may be
     * at most 4, because five groups pack to five bytes and padBytes would get a negative size;
     * decodeShort allows 2 and decodeLong 9 for the same reason. Example: {0x82, 0x2C} packs to 01
     * 2C, padded to 00 00 01 2C, giving 300.
     */
    public static int decodeInt(byte[] raw, int start, int count) {
        return ByteArrays2.toInt32(PayloadBase.padLeft(PayloadBase.packSeptets(raw, start, count), 4), 0);
    }

    /**
     * Two groups hold at most 14 bits, so this result is never negative.
     */
    public static short decodeShort(byte[] raw, int start, int count) {
        return (short) ByteArrays2.toUnsignedShort(PayloadBase.padLeft(PayloadBase.packSeptets(raw, start, count), 2), 0);
    }

    public static long decodeLong(byte[] raw, int start, int count) {
        return ByteArrays2.toInt64(PayloadBase.padLeft(PayloadBase.packSeptets(raw, start, count), 8), 0);
    }

    public static long decodeLong(byte[] raw) {
        return PayloadBase.decodeLong(raw, 0, ByteArrays.length(raw));
    }

    public static int decodeInt(byte[] raw) {
        return PayloadBase.decodeInt(raw, 0, ByteArrays.length(raw));
    }

    public static short decodeShort(byte[] raw) {
        return PayloadBase.decodeShort(raw, 0, ByteArrays.length(raw));
    }

    /**
     * Accepts digits followed by Z, with an even count of at least six. A missing hour, minute or
     * second is filled with 00 in turn. A twelve-digit value gets a century of 19 when its
     * two-digit year is 50 or more and 20 otherwise. Any other text is logged as fatal, and the
     * current date is returned instead.
     */
    public static Date parseUtcTime(String text) {
        String yearDigits;
        Date result;
        if(!text.endsWith("Z")) {
            Log2.logFatal("Timestamp format is incorrect: {0}.", new String[]{text});
            result = DateUtils.currentDate();
        }
        else {
            // StringUtils.substring takes a start and a length throughout this method; here it
            // drops the trailing Z.
            String digits = StringUtils.substring(text, 0, StringUtils.length(text) - 1);
            if(StringUtils.length(digits) % 2 <= 0 && StringUtils.length(digits) >= StringUtils.length("YYMMDD")) {
                digits = StringUtils.length(digits) == StringUtils.length("YYMMDD") ? StringUtils.concat(digits, "00") : digits;
                if(StringUtils.length(digits) == StringUtils.length("YYMMDDhh")) {
                    digits = StringUtils.concat(digits, "00");
                }

                if(StringUtils.length(digits) == StringUtils.length("YYMMDDhhmm")) {
                    digits = StringUtils.concat(digits, "00");
                }

                // Only exactly twelve digits get a century. Fourteen digits already carry a
                // four-digit year, and other even lengths are read at the fixed offsets below as
                // they stand.
                if(StringUtils.length(digits) == StringUtils.length("YYMMDDhhmmss")) {
                    yearDigits = StringUtils.substring(digits, 0, 2);
                    digits = IntParser.parseInt(yearDigits) >= 50 ? StringUtils.concat("19", digits) : StringUtils.concat("20", digits);
                }

                // Fields sit at fixed offsets: year at 0 to 3, then two digits each for month,
                // day, hour, minute and second.
                result = DateUtils.makeDate(IntParser.parseInt(StringUtils.substring(digits, 0, 4)), IntParser.parseInt(StringUtils.substring(digits, 4, 2)), IntParser.parseInt(StringUtils.substring(digits, 6, 2)), IntParser.parseInt(StringUtils.substring(digits, 8, 2)), IntParser.parseInt(StringUtils.substring(digits, 10, 2)), IntParser.parseInt(StringUtils.substring(digits, 12, 2)));
            }
            else {
                Log2.logFatal("Timestamp format is incorrect: {0}.", new String[]{text});
                result = DateUtils.currentDate();
            }
        }

        return result;
    }

    /**
     * Strips leading zero bytes, then splits what is left into base-128 groups. Example: 300 gives
     * bytes 01 2C and then 0x82 0x2C; 0 strips to an empty array and comes out as a single 0x00.
     */
    public static byte[] encodeInt(int value) {
        return PayloadBase.unpackSeptets(PayloadBase.minimalBytes(ByteArrays2.fromUInt32(value)));
    }

    /**
     * readTag must run first, because the tag, class, constructed bit and length form come only
     * from its out-parameters. The length that is written counts the content alone.
     */
    public static byte[] encode(PayloadBase object) {
        ByteCounter tagNumber = new ByteCounter(0);
        ByteCounter tagClass = new ByteCounter(0);
        BooleanBox constructed = new BooleanBox(false);
        BooleanBox indefiniteLength = new BooleanBox(false);
        object.readTag(tagNumber, tagClass, constructed, indefiniteLength);
        int tag = tagNumber.get();
        int clazz = tagClass.get();
        boolean isConstructed = constructed.get();
        boolean isIndefinite = indefiniteLength.get();
        byte[] content = object.encodeContent();
        ByteBuffer2 buffer = new ByteBuffer2();
        buffer.append(PayloadBase.encodeTag(tag, clazz, isConstructed));
        buffer.append(PayloadBase.encodeLength(content, isIndefinite));
        buffer.append(content);
        if(isIndefinite) {
            // end-of-contents marker for indefinite length
            buffer.append(new byte[2]);
        }

        return buffer.toBytes();
    }

    public byte[] encode() {
        return PayloadBase.encode(this);
    }

    /**
     * Splits n bytes into ceil(8n/7) seven-bit groups (at least one), most significant first. Every group except
     * the last gets bit 7 set. Example: {0x01, 0x00} gives 0x80 0x82 0x00, and the leading 0x80 is
     * then dropped.
     */
    public static byte[] unpackSeptets(byte[] raw) {
        // Groups are filled from the highest bit index down, in steps of seven. For shift 7 a
        // group is the byte's low seven bits, and for shift 6 its high seven; for smaller shifts
        // it joins the byte's top shift+1 bits with low bits of the byte before it, or with zeros
        // for the first byte.
        byte[] septets = new byte[Math.max(1, ((int) MathUtil.ceil(((double) ByteArrays.length(raw)) * 8 / 7)))];
        int bit;
        for(bit = ByteArrays.length(raw) * 8 - 1; true; bit -= 7) {
            if(bit < 0) {
                break;
            }

            int septetIndex = bit / 7;
            int octetIndex = ((int) MathUtil.floor(((double) bit) / 8));
            int shift = bit % 8;
            byte octet = raw[octetIndex];
            byte septet = shift == 7 ? ((byte) (octet & 127)) : (shift == 6 ? ((byte) ((octet & 254) >> 1)) : ((byte) (((octet & 255) & headMasks[shift]) >> 7 - shift | (((octetIndex == 0 ? 0 : raw[octetIndex - 1] & 255) & tailMasks[shift]) << shift + 1))));
            if(septetIndex < ByteArrays.length(septets) - 1) {
                septet = ((byte) (highBit | septet));
            }

            septets[septetIndex] = septet;
        }

        // The last group never has bit 7 set, so this loop stops before the array is empty. An
        // empty input yields {0x00}, because its single group is zero and not 0x80.
        while((septets[0] & 255) == highBit) {
            septets = ByteArrays2.dropLeading(septets, 1);
        }

        return septets;
    }

    /**
     * Only zero bytes are stripped, so a negative value keeps its leading 0xFF bytes; -1, for
     * example, becomes ten groups.
     */
    public static byte[] encodeLong(long value) {
        return PayloadBase.unpackSeptets(PayloadBase.minimalBytes(ByteArrays2.fromInt64(value)));
    }

    public static byte[] encodeShort(short value) {
        return PayloadBase.unpackSeptets(PayloadBase.minimalBytes(ByteArrays2.fromUInt32(value)));
    }

    /**
     * Tag numbers below 31 fit in the low five bits of one byte. Larger ones set all five bits and
     * follow them with base-128 groups. Example: primitive universal tag 33 gives 0x1F 0x21.
     */
    private static byte[] encodeTag(int tag, int clazz, boolean isConstructed) {
        ByteBuffer2 buffer = new ByteBuffer2();
        int constructedBit = isConstructed ? 32 : 0;
        if(tag < 0x1F) {
            buffer.append(((byte) (constructedBit | (clazz | tag))));
        }
        else {
            buffer.append(((byte) (constructedBit | (clazz | 31))));
            buffer.append(PayloadBase.unpackSeptets(new byte[]{((byte) tag)}));
        }

        return buffer.toBytes();
    }

    /**
     * A tag whose low five bits are all set adds the bytes up to the first one with bit 7 clear.
     * If no such byte exists, findTerminator gives 0 and the size stays 1.
     */
    private static int tagSize(byte[] raw, int start) {
        int size = (raw[start] & 31) == 0x1F ? PayloadBase.findTerminator(raw, start + 1) + 1 : 1;
        return size;
    }

    /**
     * Short form for fewer than 128 bytes; otherwise 0x80 ORed with the count of length bytes,
     * followed by the length with leading zero bytes removed. Example: 300 content bytes give 0x82
     * 0x01 0x2C, and 127 give 0x7F.
     */
    private static byte[] encodeLength(byte[] value, boolean isIndefinite) {
        byte[] encoded;
        if(isIndefinite) {
            encoded = new byte[]{((byte) PayloadBase.highBit)};
        }
        else {
            ByteBuffer2 buffer = new ByteBuffer2();
            if(ByteArrays.length(value) < 0x80) {
                buffer.append(((byte) ByteArrays.length(value)));
            }
            else {
                byte[] lengthBytes = PayloadBase.minimalBytes(ByteArrays2.fromUInt32(((long) ByteArrays.length(value))));
                buffer.append(((byte) (PayloadBase.highBit | ((byte) ByteArrays.length(lengthBytes)))));
                buffer.append(lengthBytes);
            }

            encoded = buffer.toBytes();
        }

        return encoded;
    }

    /**
     * A byte with bit 7 clear, or 0x80 itself, is a one-byte length field; otherwise the low seven
     * bits count the bytes that follow. Example: 0x82 gives 3.
     */
    private static int lengthFieldSize(byte[] raw, int start) {
        int size = (raw[start] == 0x80 || (raw[start] & 0x80) != 0x80) ? 1 : (raw[start] & 127) + 1;
        return size;
    }

    public byte[] getContent() {
        return this.content;
    }

    private static double toDouble(int value) {
        return ((double) value);
    }

    /**
     * Counts from offset up to and including the first byte with bit 7 clear, or gives 0 when
     * every remaining byte has it set. Example: 0x81 0x05 from offset 0 gives 2.
     */
    public static int findTerminator(byte[] tagBytes, int offset) {
        int length = 0;
        int begin = offset;
        int index = offset;
        while(true) {
            if(index >= ByteArrays.length(tagBytes)) {
                break;
            }

            if((tagBytes[index] & 0x80) == 0) {
                length = index - begin + 1;
                break;
            }

            ++index;
        }

        return length;
    }

    public static byte[] padLeft(byte[] value, int targetLength) {
        return PayloadBase.padBytes(value, targetLength, 0);
    }

    /**
     * targetLength must be at least the value's length, or allocating the padding throws
     * NegativeArraySizeException.
     */
    public static byte[] padBytes(byte[] value, int targetLength, int leadByte) {
        ByteBuffer2 buffer = new ByteBuffer2();
        byte[] padding = new byte[targetLength - ByteArrays.length(value)];
        int index;
        for(index = 0; index < ByteArrays.length(padding); ++index) {
            padding[index] = ((byte) leadByte);
        }

        buffer.append(padding);
        buffer.append(value);
        return buffer.toBytes();
    }

    /**
     * Decodes only the element at index 0 and ignores any bytes after it; a malformed header or
     * length gives null.
     */
    public static PayloadBase decode(byte[] rawBytes) {
        ByteCounter length = new ByteCounter(0);
        PayloadBase result = PayloadBase.decodeAt(rawBytes, 0, length);
        length.get();
        return result;
    }

    /**
     * Parses the header and length, slices out the value bytes and reports the element's size
     * through length. Each universal tag number handled below maps to its own payload factory;
     * every other tag or class goes to TypedPayload.create with the full header.
     */
    private static PayloadBase decodeElement(byte[] data, int offset, ByteCounter length) {
        // Decode the header (including reading the Tag)
        int rawTagSize = PayloadBase.tagSize(data, offset);
        ByteCounter tagNr = new ByteCounter(0);
        ByteCounter tagClass = new ByteCounter(0);
        BooleanBox tagConstructed = new BooleanBox(false);
        boolean isHeaderValid = PayloadBase.parseHeader(data, offset, rawTagSize, tagNr, tagClass, tagConstructed);
        PayloadBase result;

        // Determine if the Tag is valid
        if(isHeaderValid && ByteArrays.length(data) > offset + rawTagSize) {
            // Decode the length
            int rawLengthSize = PayloadBase.lengthFieldSize(data, offset + rawTagSize);
            ByteCounter rawTagLength = new ByteCounter(0);
            BooleanBox isUndefinedLength = new BooleanBox(false);
            boolean isLengthValid = PayloadBase.parseLength(data, offset + rawTagSize, rawLengthSize, rawTagLength, isUndefinedLength);

            if (isLengthValid) {
                // For indefinite length, the content stops before the first pair of zero bytes
                // that parseLength found.
                byte[] content = ByteArrays2.subArray(data, offset + rawTagSize + rawLengthSize, rawTagLength.get());
                offset = offset + rawTagSize + rawLengthSize + rawTagLength.get();
                // The element's size is header plus value; decodeAt uses it to slice the raw
                // element.
                length.set(rawTagSize + rawLengthSize + rawTagLength.get());

                // Check if the tag is in the Universal Class
                if (tagClass.get() == 0) {
                    // Universal class numbers follow ASN.1, for example 1 BOOLEAN, 2 INTEGER, 16
                    // SEQUENCE and 17 SET.
                    switch (tagNr.get()) {
                        case 1:
                            result = BooleanPayload.fromContent(content);
                            break;
                        case 2:
                            result = EncodedInteger.setContent(content);
                            break;
                        case 24:
                            result = TimestampAttribute.setContent(content);
                            break;
                        case 27:
                            result = TextPayload.fromContent(content);
                            break;
                        case 25:
                            result = GraphicStringPayload.fromContent(content);
                            break;
                        case 22:
                            result = Ia5StringPayload.setContent(content);
                            break;
                        case 18:
                            result = NumericStringPayload.fromContent(content);
                            break;
                        case 3:
                            result = EncodedText.parseWithPrefix(content);
                            break;
                        case 4:
                            result = OctetString.fromContent(content);
                            break;
                        case 5:
                            result = NullParameter.fromContent(content);
                            break;
                        case 6:
                            result = ObjectIdentifier.fromContent(content);
                            break;
                        case 12:
                            result = NamedPayload.setContent(content);
                            break;
                        case 19:
                            result = PrintableStringPayload.fromContent(content);
                            break;
                        case 16:
                            result = SequencePayload.fromContent(content);
                            break;
                        case 17:
                            result = SetPayload.fromContent(content);
                            break;
                        case 28:
                            result = LabelPayload.setContent(content);
                            break;
                        case 23:
                            result = DateTimePayload.setContent(content);
                            break;
                        case 26:
                            result = ValuePayload.setContent(content);
                            break;
                        case 30:
                            result = StringAttribute.setContent(content);
                            break;
                        default:
                            result = TypedPayload.create(tagNr.get(), tagClass.get(), tagConstructed.get(), isUndefinedLength.get(), content);
                            break;
                    }
                }
                else {
                    result = TypedPayload.create(tagNr.get(), tagClass.get(), tagConstructed.get(), isUndefinedLength.get(), content);
                }
            }
            else {
                // A length that overruns the data, or a long form with more than eight length
                // bytes, leaves length 0 and returns null.
                length.set(0);
                result = null;
            }
        }
        else {
            length.set(0);
            result = null;
        }

        return result;
    }
    /**
     * Only one- or two-byte tags are accepted, so a high tag number must fit in a single group
     * below 128. The class keeps its two high bits in place, which gives 0x00, 0x40, 0x80 or 0xC0.
     */
    private static boolean parseHeader(byte[] data, int offset, int rawTagSize, ByteCounter tagNr, ByteCounter tagClass, BooleanBox tagConstructed) {
        boolean isHeaderValid;

        if ((ByteArrays.length(data) >= offset + rawTagSize) && ((rawTagSize >= 1) && (rawTagSize <= 2))) {
            if (rawTagSize == 1) {
                tagNr.set(data[offset] & 31);
            } else {
                tagNr.set(PayloadBase.decodeInt(data, offset + 1, rawTagSize - 1));
            }

            tagClass.set(data[offset] & 0xC0);
            tagConstructed.set((data[offset] & 0x20) == 0x20);
            isHeaderValid = true;
        }
        else {
            tagNr.set(0);
            tagClass.set(0);
            tagConstructed.set(false);
            isHeaderValid = false;
        }

        return isHeaderValid;
    }

    /**
     * When a payload is produced, its content is replaced by the raw bytes from start over the
     * consumed length. Example: 02 01 05 consumes 3 bytes, and content is all three.
     */
    public static PayloadBase decodeAt(byte[] rawBytes, int start, ByteCounter length) {
        PayloadBase result = PayloadBase.decodeElement(rawBytes, start, length);

        if(result != null) {
            result.setContent(ByteArrays2.subArray(rawBytes, start, length.get()));
        }
        return result;
    }

    /**
     * Handles three forms. A lone 0x80 means indefinite, and the length is the distance to the
     * first pair of zero bytes, or 0 if there is none. A short byte must not exceed the bytes
     * left. A long form needs exactly count+1 bytes, at most eight length bytes, and a value
     * between 0 and the bytes left.
     */
    private static boolean parseLength(byte[] data, int offset, int rawLengthSize, ByteCounter length, BooleanBox isUndefinedLength) {
        boolean isLengthValid = false;
        if ((ByteArrays.length(data) >= offset + rawLengthSize) && (rawLengthSize >= 1)) {
            if (rawLengthSize == 1) {
                if ((data[offset] & 0xFF) == 0x80) {
                    length.set(0);
                    for (int counter = offset + rawLengthSize; counter < ByteArrays.length(data) - 1; counter++) {
                        if ((data[counter] == 0) && (data[(counter + 1)] == 0)) {
                            length.set(counter - (offset + rawLengthSize));
                            break;
                        }
                    }
                    isUndefinedLength.set(true);
                    isLengthValid = true;
                } else if ((data[offset] & 0xFF) <= ByteArrays.length(data) - (offset + rawLengthSize)) {
                    length.set(data[offset] & 0xFF);
                    isUndefinedLength.set(false);
                    isLengthValid = true;
                } else {
                    length.set(0);
                    isUndefinedLength.set(false);
                }
            } else {
                int countNrOfBytes = data[offset] & 0x7F;
                if (rawLengthSize == countNrOfBytes + 1 && countNrOfBytes <= 8) {
                    long contentLength = ByteArrays2.toInt64(PayloadBase.padLeft(ByteArrays2.subArray(data, offset + 1, countNrOfBytes), 8), 0);
                    if (contentLength >= 0 && contentLength <= ByteArrays.length(data) - (offset + rawLengthSize)) {
                        length.set((int)contentLength);
                        isUndefinedLength.set(false);
                        isLengthValid = true;
                    }
                    else {
                        length.set(0);
                        isUndefinedLength.set(false);
                    }
                }
                else {
                    length.set(0);
                    isUndefinedLength.set(false);
                }
            }
        }
        else {
            length.set(0);
            isUndefinedLength.set(false);
        }

        return isLengthValid;
    }

    /**
     * Each field is left-padded with zeros, or cut from the left, to exactly its width, and the
     * six fields are joined with no separators. Example: a month of 3 at width 2 gives 03, a
     * four-digit year at width 2 keeps its last two digits, and width 0 drops the field.
     */
    public static String formatTimestamp(Date storedTime, int yearLength, int monthLength, int dayLength, int hourLength, int minuteLength, int secondLength) {
        String year = Integers.toText(Integer.valueOf(DateUtils.getYear(storedTime)));
        String month = Integers.toText(Integer.valueOf(DateUtils.getMonth(storedTime)));
        String day = Integers.toText(Integer.valueOf(DateUtils.getDayOfMonth(storedTime)));
        String hour = Integers.toText(Integer.valueOf(DateUtils.getHours(storedTime)));
        String minute = Integers.toText(Integer.valueOf(DateUtils.getMinutes(storedTime)));
        String second = Integers.toText(Integer.valueOf(DateUtils.getSeconds(storedTime)));
        while(true) {
            if(StringUtils.length(year) >= yearLength) {
                break;
            }

            year = StringUtils.concat("0", year);
        }

        while(true) {
            if(StringUtils.length(year) <= yearLength) {
                break;
            }

            year = year.substring(1);
        }

        while(true) {
            if(StringUtils.length(month) >= monthLength) {
                break;
            }

            month = StringUtils.concat("0", month);
        }

        while(true) {
            if(StringUtils.length(month) <= monthLength) {
                break;
            }

            month = month.substring(1);
        }

        while(true) {
            if(StringUtils.length(day) >= dayLength) {
                break;
            }

            day = StringUtils.concat("0", day);
        }

        while(true) {
            if(StringUtils.length(day) <= dayLength) {
                break;
            }

            day = day.substring(1);
        }

        while(true) {
            if(StringUtils.length(hour) >= hourLength) {
                break;
            }

            hour = StringUtils.concat("0", hour);
        }

        while(true) {
            if(StringUtils.length(hour) <= hourLength) {
                break;
            }

            hour = hour.substring(1);
        }

        while(true) {
            if(StringUtils.length(minute) >= minuteLength) {
                break;
            }

            minute = StringUtils.concat("0", minute);
        }

        while(true) {
            if(StringUtils.length(minute) <= minuteLength) {
                break;
            }

            minute = minute.substring(1);
        }

        while(true) {
            if(StringUtils.length(second) >= secondLength) {
                break;
            }

            second = StringUtils.concat("0", second);
        }

        while(true) {
            if(StringUtils.length(second) <= secondLength) {
                break;
            }

            second = second.substring(1);
        }

        return StringUtils.format("{0}{1}{2}{3}{4}{5}", new Object[]{year, month, day, hour, minute, second});
    }

    private void setContent(byte[] value) {
        this.content = value;
    }

    /**
     * Uses only the low seven bits of each of count bytes from start and packs them right-aligned
     * into ceil(7*count/8) big-endian bytes, reversing unpackSeptets as in the 300 example. Each
     * output byte joins bits of one group with the low bits of the group before it.
     */
    public static byte[] packSeptets(byte[] raw, int start, int count) {
        byte[] packed = new byte[((int) MathUtil.ceil(PayloadBase.toDouble(count) * 7 / 8))];
        int bit;
        for(bit = count * 7 - 1; bit >= 0; bit -= 8) {
            int septet = bit / 7;
            int septetIndex = ((int) MathUtil.floor(((double) bit) / 7));
            int shift = bit % 7;
            packed[bit / 8] = ((byte) (((raw[start + septetIndex] & leftMasks[shift]) >> 6 - shift | (((septet == 0 ? ((byte) 0) : raw[septet + start - 1]) & rightMasks[shift]) << shift + 1))));
        }

        return packed;
    }

    public static byte[] trimToLength(byte[] value, int maxDroppedBytes) {
        return PayloadBase.trimSignBytes(value, maxDroppedBytes, ByteArrays.length(value));
    }

    public static byte[] minimalBytes(byte[] value) {
        return PayloadBase.trimToLength(value, 0);
    }

    /**
     * Walks the last originalSize bytes and skips zero bytes until the first non-zero one; once
     * only maxDroppedBytes bytes remain, they are kept even if zero. Examples: 00 00 00 05 gives
     * 05 with 0 and 00 05 with 2, and all zeros with 0 give an empty array. A byte such as 0xFF
     * counts as non-zero.
     */
    public static byte[] trimSignBytes(byte[] value, int maxDroppedBytes, int originalSize) {
        ByteBuffer2 buffer = new ByteBuffer2();
        boolean started = false;
        int index;
        for(index = ByteArrays.length(value) - originalSize; index < ByteArrays.length(value); ++index) {
            int octet = value[index] & 255;
            if(!started && octet > 0) {
                started = true;
            }

            if(!(started) && ByteArrays.length(value) - index > maxDroppedBytes) {
                continue;
            }

            buffer.append(((byte) octet));
        }

        return buffer.toBytes();
    }
}
