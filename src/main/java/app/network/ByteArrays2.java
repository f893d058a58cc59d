/*
 * Provides big-endian integer reads and writes, byte copies and sub-arrays, equality checks and
 * hex helpers, under many names. Most of these names end in a few core methods: readBigEndian for
 * reads, toBigEndian for writes, and subArray or dropLeading for copies. Unlike ByteArrays,
 * readBigEndian and subArray check their range first and throw ArrayIndexOutOfBoundsException
 * carrying offset plus width or length. The aliases only pick a width and narrow the result, so a
 * change to a core method changes every alias built on it.
 */
package app.network;

import java.util.Arrays;

/**
 * Byte-array helpers: big-endian (network order) integer codecs, copies and sub-arrays. Reads and
 * copies past the end of an array throw ArrayIndexOutOfBoundsException.
 */
public class ByteArrays2 {

    // Reads

    public static long readBigEndian(byte[] bytes, int offset, int width) {
        // The check runs before any read. Offset 3 with width 4 in a 6-byte array fails because 7
        // > 6, and the exception reports 7. A negative width passes the check, and the empty loop
        // returns 0.
        if (offset < 0 || offset + width > bytes.length) {
            throw new ArrayIndexOutOfBoundsException(offset + width);
        }
        long value = 0;
        for (int i = 0; i < width; i++) {
            // & 0xFF keeps each byte unsigned before it is shifted in. A width above 8 shifts the
            // earlier bytes out of the long.
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Two bytes, unsigned: 0 to 65535.
     */
    public static int toInt16(byte[] bytes, int offset) {
        // The value is at most 65535, so the int cast loses nothing.
        return (int) readBigEndian(bytes, offset, 2);
    }

    public static int toUnsignedShort(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static int toInt32(byte[] bytes, int offset) {
        // The cast keeps the 32 bits: four FF bytes give -1 here but 4294967295 from toUInt32.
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
        // A first byte of 0x80 or more gives a negative long. No method here reads 8 bytes as an
        // unsigned value.
        return readBigEndian(bytes, offset, 8);
    }

    public static long toLong(byte[] bytes, int offset) {
        return toInt64(bytes, offset);
    }

    // Writes

    /**
     * True on a little-endian machine, where packed 24-bit pixels are stored blue first.
     */
    public static boolean isBgr() {
        // The answer depends on the running machine, not on the byte order of any array handled
        // here.
        return java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Each step keeps the low 8 bits, and bits above width * 8 are dropped: 0x12345 with width 2
     * gives 23 45. The arithmetic shift fills negative values with FF bytes.
     */
    public static byte[] toBigEndian(long value, int width) {
        byte[] bytes = new byte[width];
        for (int i = width - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * The int is cut to its low 16 bits: 70000 gives 11 70.
     */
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
        // System.arraycopy treats overlapping source and target regions as if it copied through a
        // temporary array.
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
    }

    /**
     * A copy of length bytes starting at offset.
     */
    public static byte[] subArray(byte[] bytes, int offset, int length) {
        // Every bound is checked before copying, so unlike a bare Arrays.copyOfRange this never
        // pads with zeros.
        if (offset < 0 || length < 0 || offset + length > bytes.length) {
            throw new ArrayIndexOutOfBoundsException(offset + length);
        }
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static byte[] subarray(byte[] bytes, int offset, int length) {
        return subArray(bytes, offset, length);
    }

    /**
     * A copy from offset to the end.
     */
    public static byte[] subArray(byte[] bytes, int offset) {
        return dropLeading(bytes, offset);
    }

    public static byte[] subarray(byte[] bytes, int offset) {
        return dropLeading(bytes, offset);
    }

    /**
     * Drops the first count bytes.
     */
    public static byte[] dropLeading(byte[] bytes, int count) {
        // A count greater than the length gives a negative length, which subArray rejects. A count
        // of 0 gives a full copy.
        return subArray(bytes, count, bytes.length - count);
    }

    /**
     * Keeps the last count bytes, the low-order end of a big-endian number.
     */
    public static byte[] trim(byte[] bytes, int count) {
        // trim(bytes, 4) on 8 big-endian bytes keeps the low 32 bits. A count above the length
        // gives a negative offset, which subArray rejects.
        return subArray(bytes, bytes.length - count, count);
    }

    // The same operations under the names their callers use

    public static int decodeUint16(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static int decodeUInt16(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static int readUint16(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static int readUInt16(byte[] bytes, int offset) {
        return toInt16(bytes, offset);
    }

    public static long decodeUint32(byte[] bytes, int offset) {
        return toUInt32(bytes, offset);
    }

    public static long decodeUInt32(byte[] bytes, int offset) {
        return toUInt32(bytes, offset);
    }

    public static long readUint32(byte[] bytes, int offset) {
        return toUInt32(bytes, offset);
    }

    public static long readUInt32(byte[] bytes, int offset) {
        return toUInt32(bytes, offset);
    }

    public static long readUnsignedInt(byte[] bytes, int offset) {
        return toUInt32(bytes, offset);
    }

    public static int readInt(byte[] bytes, int offset) {
        return toInt32(bytes, offset);
    }

    public static int readInt32(byte[] bytes, int offset) {
        return toInt32(bytes, offset);
    }

    public static int getInt(byte[] bytes, int offset) {
        return toInt32(bytes, offset);
    }

    public static short readShort(byte[] bytes, int offset) {
        // Casts the unsigned 16-bit value to short, so FF FE reads as -2.
        return (short) toInt16(bytes, offset);
    }

    public static short getShort(byte[] bytes, int offset) {
        return (short) toInt16(bytes, offset);
    }

    public static long decodeUInt64(byte[] bytes, int offset) {
        return toInt64(bytes, offset);
    }

    public static long readUint64(byte[] bytes, int offset) {
        return toInt64(bytes, offset);
    }

    public static long readLong(byte[] bytes, int offset) {
        return toInt64(bytes, offset);
    }

    public static long getLong(byte[] bytes, int offset) {
        return toInt64(bytes, offset);
    }

    public static int decodeUint8(byte[] bytes, int offset) {
        // Reads one byte without the range check, so a bad offset throws from the array access
        // itself.
        return bytes[offset] & 0xFF;
    }

    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    public static byte toByte(int value) {
        // Keeps the low 8 bits: 300 (0x12C) becomes 44 (0x2C).
        return (byte) value;
    }

    public static byte[] encodeUint16(int value) {
        return fromInt16(value);
    }

    public static byte[] encodeUInt16(int value) {
        return fromInt16(value);
    }

    public static byte[] shortBytes(int value) {
        return fromInt16(value);
    }

    public static byte[] int16Bytes(int value) {
        return fromInt16(value);
    }

    public static byte[] toUInt16Bytes(int value) {
        return fromInt16(value);
    }

    public static byte[] uint16ToBytes(int value) {
        return fromInt16(value);
    }

    public static byte[] shortBytes(short value) {
        return fromInt16(value);
    }

    public static byte[] toBytes(short value) {
        return fromInt16(value);
    }

    public static byte[] encodeInt32(int value) {
        return fromInt32(value);
    }

    public static byte[] intBytes(int value) {
        return fromInt32(value);
    }

    public static byte[] intToBytes(int value) {
        return fromInt32(value);
    }

    public static byte[] writeInt32(int value) {
        return fromInt32(value);
    }

    public static byte[] toBytes(int value) {
        return fromInt32(value);
    }

    public static byte[] encodeUint32(long value) {
        return fromUInt32(value);
    }

    public static byte[] encodeUInt32(long value) {
        return fromUInt32(value);
    }

    public static byte[] writeUInt32(long value) {
        return fromUInt32(value);
    }

    public static byte[] toUInt32Bytes(long value) {
        return fromUInt32(value);
    }

    public static byte[] encodeUint64(long value) {
        return fromInt64(value);
    }

    public static byte[] encodeUInt64(long value) {
        return fromInt64(value);
    }

    public static byte[] longBytes(long value) {
        return fromInt64(value);
    }

    public static byte[] toBytes(long value) {
        return fromInt64(value);
    }

    public static byte[] toBytesWide(long value) {
        return fromInt64(value);
    }

    public static byte[] encodeUint8(long value) {
        // Only the low 8 bits of value are kept.
        return new byte[] { (byte) value };
    }

    public static byte[] copyRange(byte[] bytes, int offset, int length) {
        return subArray(bytes, offset, length);
    }

    public static byte[] slice(byte[] bytes, int offset, int length) {
        return subArray(bytes, offset, length);
    }

    public static byte[] copyFrom(byte[] bytes, int offset) {
        return dropLeading(bytes, offset);
    }

    public static byte[] subArrayFrom(byte[] bytes, int offset) {
        return dropLeading(bytes, offset);
    }

    public static byte[] drop(byte[] bytes, int offset) {
        return dropLeading(bytes, offset);
    }

    public static byte[] skipBytes(byte[] bytes, int offset) {
        return dropLeading(bytes, offset);
    }

    public static void fill(byte[] bytes, int offset, int length, int value) {
        // Arrays.fill throws when offset + length passes the end. The value is cut to its low 8
        // bits.
        Arrays.fill(bytes, offset, offset + length, (byte) value);
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equal(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        // There are no range checks: a region that runs past the end of either array throws. A
        // length of 0 or less returns true.
        for (int i = 0; i < length; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Gives lowercase digits, two for each byte. The & 0xF masks stop a negative byte's
            // sign bits from reaching forDigit, so -1 (0xFF) gives ff.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    public static String toHexString(byte[] bytes) {
        // Gives the same output as toHex.
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    public static byte[] decodeHex(String hex) {
        // Reads two characters for each byte, so a string of odd length drops its last character.
        // A pair that parseInt cannot read in base 16 throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] stringToBytes(String value) {
        // Creates a fresh codec from StringCodec.create on every call.
        return StringCodec.create().encode(value);
    }

}
