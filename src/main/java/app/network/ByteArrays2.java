package app.network;

import java.util.Arrays;

/**
 * Byte-array helpers: big-endian (network order) integer codecs, copies and sub-arrays. Reads and
 * copies past the end of an array throw ArrayIndexOutOfBoundsException.
 */
public class ByteArrays2 {

    // Reads

    public static long readBigEndian(byte[] bytes, int offset, int width) {
        if (offset < 0 || offset + width > bytes.length) {
            throw new ArrayIndexOutOfBoundsException(offset + width);
        }
        long value = 0;
        for (int i = 0; i < width; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Two bytes, unsigned: 0 to 65535.
     */
    public static int toInt16(byte[] bytes, int offset) {
        return (int) readBigEndian(bytes, offset, 2);
    }

    public static int toUnsignedShort(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static int toInt32(byte[] bytes, int offset) {
        return (int) readBigEndian(bytes, offset, 4);
    }

    public static int toInt(byte[] bytes, int offset) {
        return toInt32(bytes, offset);
    }

    /**
     * Four bytes, unsigned: 0 to 4294967295.
     */
    public static long toUInt32(byte[] bytes, int offset) {
        return readBigEndian(bytes, offset, 4);
    }

    public static long toUnsignedInt(byte[] bytes, int offset) {
        return toUInt32(bytes, offset);
    }

    public static long toInt64(byte[] bytes, int offset) {
        return readBigEndian(bytes, offset, 8);
    }

    public static long toLong(byte[] bytes, int offset) {
        return toInt64(bytes, offset);
    }

    // Writes

    /**
     * Sets length bytes from offset to the low 8 bits of value.
     */
    public static void fill(byte[] bytes, int offset, int length, int value) {
        Arrays.fill(bytes, offset, offset + length, (byte) value);
    }

    /**
     * True on a little-endian machine, where packed 24-bit pixels are stored blue first.
     */
    public static boolean isBgr() {
        return java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN;
    }

    public static byte[] toBigEndian(long value, int width) {
        byte[] bytes = new byte[width];
        for (int i = width - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    public static byte[] fromInt16(int value) {
        return toBigEndian(value, 2);
    }

    public static byte[] fromInt32(int value) {
        return toBigEndian(value, 4);
    }

    public static byte[] fromInt(int value) {
        return fromInt32(value);
    }

    /**
     * The low four bytes of value.
     */
    public static byte[] fromUInt32(long value) {
        return toBigEndian(value, 4);
    }

    public static byte[] fromUnsignedInt(long value) {
        return fromUInt32(value);
    }

    public static byte[] fromInt64(long value) {
        return toBigEndian(value, 8);
    }

    public static byte[] fromLong(long value) {
        return fromInt64(value);
    }

    // Copies

    public static void copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
    }

    /**
     * A copy of length bytes starting at offset.
     */
    public static byte[] subArray(byte[] bytes, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > bytes.length) {
            throw new ArrayIndexOutOfBoundsException(offset + length);
        }
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static byte[] subarray(byte[] bytes, int offset, int length) {
        return subArray(bytes, offset, length);
    }

    /**
     * Drops the first count bytes.
     */
    public static byte[] dropLeading(byte[] bytes, int count) {
        return subArray(bytes, count, bytes.length - count);
    }

    /**
     * Keeps the last count bytes, the low-order end of a big-endian number.
     */
    public static byte[] trim(byte[] bytes, int count) {
        return subArray(bytes, bytes.length - count, count);
    }

    // Text (used by app.transport)
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] decodeHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static String bytesToString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        if (aOffset < 0 || bOffset < 0 || aOffset + length > a.length || bOffset + length > b.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }
}
