/*
 * Holds text made of '0' and '1' characters and converts it to bytes at eight characters per byte,
 * padding with '0's up to a multiple of eight. encodeContent writes the pad count as a leading
 * byte, so parseWithPrefix can strip exactly those zeros. toBytes and parse carry no count, so any
 * padding stays in the text. getText and setText turn null into an empty string.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteCounter;
import app.network.BooleanBox;
import app.network.StringUtils;

class EncodedText extends PayloadBase {
    private String text;
    private static String emptyText = "";
    private static byte padByte = 0;

    public EncodedText() {
    }

    public EncodedText(String text) {
        this.setText(text);
    }

    /**
     * The pad count is computed but dropped, so output from toBytes cannot later tell padding from
     * real trailing zeros.
     */
    private static byte[] encodeText(String value) {
        ByteCounter padding = new ByteCounter(0);
        byte[] result = encodeWithPadding(value, padding);
        padding.getCount();

        return result;
    }

    /**
     * Pads toward a multiple of 8 by appending one "0" for each unit in padding's count. A length
     * of 3 leaves a gap of 5, and a length of 16 gets no padding.
     */
    private static byte[] encodeWithPadding(String value, ByteCounter padding) {
        int offset = 8;
        int mode = StringUtils.length(value) % offset;

        padding.setCount(0);

        if (mode > 0) {
            padding.add((byte) (offset - mode));

            for (int i = 0; i < padding.getCount(); i++) {
                value = StringUtils.concat(value, "0");
            }
        }

        // The padded length is now a multiple of eight, so bitsToBytes uses every character.
        byte[] result = bitsToBytes(value);

        return result;
    }

    private static String decodeText(byte[] value) {
        String result = decodeText(value, 0, ByteArrays.length(value));

        return result;
    }

    /**
     * Uses padByte 0, so nothing is stripped. Trailing zeros added by toBytes stay in the parsed
     * text.
     */
    private static String decodeText(byte[] value, int offset, int maximumOffset) {
        String result = decodeWithPadding(value, offset, maximumOffset, padByte);

        return result;
    }

    private static String decodeWithPadding(byte[] value, int offset, int maximumOffset, byte pad) {
        String encoded = bytesToBits(value, offset, maximumOffset);
        // Cuts pad characters off the end; with pad 0 the whole bit string comes back.
        String result = StringUtils.substring(encoded, 0, StringUtils.length(encoded) - pad);

        return result;
    }

    public static EncodedText parse(byte[] value) {
        EncodedText result = new EncodedText();

        result.setBytes(value);

        return result;
    }

    /**
     * For text "101" the pad is 5, the bits become "10100000", and the result is the two bytes 5
     * and 0xA0; parseWithPrefix turns that back into "101".
     */
    @Override
    public byte[] encodeContent() {
        ByteCounter padding = new ByteCounter(0);
        byte[] encoded = encodeWithPadding(this.getText(), padding);
        int mode = padding.getCount();
        byte[] result = new byte[ByteArrays.length(encoded) + 1];

        result[0] = (byte) mode;

        ByteArrays2.copy(encoded, 0, result, 1, ByteArrays.length(encoded));

        return result;
    }

    /**
     * Reports a fixed start position of 3 and a length of 0, with both application-id flags false,
     * whatever the content.
     */
    @Override
    public void readTag(ByteCounter startPosition, ByteCounter length, BooleanBox isApplicationId, BooleanBox hasApplicationId)
    {
        startPosition.setCount(3);
        length.setCount(0);
        isApplicationId.set(false);
        hasApplicationId.set(false);
    }

    /**
     * Never returns null, because an unset field falls back to the empty string.
     */
    public String getText() {
        return text != null ? text : emptyText;
    }

    public byte[] toBytes() {
        byte[] result = encodeText((EncodedText.this.getText()));

        return result;
    }

    public void setText(String value) {
        text = (value == null) ? emptyText : value;
    }

    public void setBytes(byte[] value) {
        this.setText(decodeText(value));
    }

    /**
     * Returns null for an empty array. Otherwise the first byte is the pad count and the remaining
     * bytes are the encoded bits.
     */
    public static EncodedText parseWithPrefix(byte[] value) {
        EncodedText result;

        if (ByteArrays.length(value) < 1) {
            result = null;
        } else {
            byte pad = value[0];
            String text = decodeWithPadding(value, 1, ByteArrays.length(value) - 1,
                                           pad);

            result = new EncodedText(text);
        }

        return result;
    }

    /** A text of '0' and '1' characters, eight to a byte, most significant bit first. */
    private static byte[] bitsToBytes(String bits) {
        // Integer division drops any characters past the last full group of eight.
        byte[] result = new byte[StringUtils.length(bits) / 8];
        for (int i = 0; i < result.length; i++) {
            // A group that is not a valid base-2 number makes Integer.parseInt throw
            // NumberFormatException. Values above 127 wrap when cast, so "10100000" becomes -96.
            result[i] = (byte) Integer.parseInt(bits.substring(8 * i, 8 * i + 8), 2);
        }
        return result;
    }

    /**
     * Writes count bytes, starting at offset, as eight characters each with the highest bit first.
     * Shifting before masking with 1 keeps the sign of the byte from mattering.
     */
    private static String bytesToBits(byte[] value, int offset, int count) {
        StringBuilder bits = new StringBuilder();
        for (int i = offset; i < offset + count; i++) {
            for (int b = 7; b >= 0; b--) {
                bits.append((value[i] >> b & 1) == 1 ? '1' : '0');
            }
        }
        return bits.toString();
    }
}
