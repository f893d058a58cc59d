/*
 * Reports array lengths under four name families for every primitive array and for Object arrays.
 * Copies and compares byte ranges, and reads and writes big-endian integers 2, 4 or 8 bytes wide.
 * All integer reads go through read, which folds the bytes into a long, most significant first.
 * All writes go through write, which fills the array from the last byte backward. The public read
 * and write methods only choose the width and narrow or widen the result.
 */
package app.network;

import java.util.Arrays;

/**
 * Array lengths under the names their callers use, and big-endian reads and writes of fixed-width
 * integers.
 */
public class ByteArrays {

    /**
     * Each length, getLength, lengthOf and count overload returns array.length, so a null array
     * throws NullPointerException.
     */
    public static int length(Object[] array) {
        return array.length;
    }

    public static int length(byte[] array) {
        return array.length;
    }

    public static int length(short[] array) {
        return array.length;
    }

    public static int length(int[] array) {
        return array.length;
    }

    public static int length(long[] array) {
        return array.length;
    }

    public static int length(float[] array) {
        return array.length;
    }

    public static int length(double[] array) {
        return array.length;
    }

    public static int length(char[] array) {
        return array.length;
    }

    public static int length(boolean[] array) {
        return array.length;
    }

    public static int getLength(Object[] array) {
        return array.length;
    }

    public static int getLength(byte[] array) {
        return array.length;
    }

    public static int getLength(short[] array) {
        return array.length;
    }

    public static int getLength(int[] array) {
        return array.length;
    }

    public static int getLength(long[] array) {
        return array.length;
    }

    public static int getLength(float[] array) {
        return array.length;
    }

    public static int getLength(double[] array) {
        return array.length;
    }

    public static int getLength(char[] array) {
        return array.length;
    }

    public static int getLength(boolean[] array) {
        return array.length;
    }

    public static int lengthOf(Object[] array) {
        return array.length;
    }

    public static int lengthOf(byte[] array) {
        return array.length;
    }

    public static int lengthOf(short[] array) {
        return array.length;
    }

    public static int lengthOf(int[] array) {
        return array.length;
    }

    public static int lengthOf(long[] array) {
        return array.length;
    }

    public static int lengthOf(float[] array) {
        return array.length;
    }

    public static int lengthOf(double[] array) {
        return array.length;
    }

    public static int lengthOf(char[] array) {
        return array.length;
    }

    public static int lengthOf(boolean[] array) {
        return array.length;
    }

    public static int count(Object[] array) {
        return array.length;
    }

    public static int count(byte[] array) {
        return array.length;
    }

    public static int count(short[] array) {
        return array.length;
    }

    public static int count(int[] array) {
        return array.length;
    }

    public static int count(long[] array) {
        return array.length;
    }

    public static int count(float[] array) {
        return array.length;
    }

    public static int count(double[] array) {
        return array.length;
    }

    public static int count(char[] array) {
        return array.length;
    }

    public static int count(boolean[] array) {
        return array.length;
    }

    /**
     * Arrays.copyOfRange pads with zero bytes when offset + length passes the end. It throws when
     * offset is negative or past the end, or when length is negative.
     */
    public static byte[] copyRange(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static boolean arrayEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * Reads the two bytes unsigned and then casts: FF FE gives 65534 and then -2.
     */
    public static short readShort(byte[] bytes, int offset) {
        return (short) readUnsignedShort(bytes, offset);
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        return (int) read(bytes, offset, 2);
    }

    /**
     * The cast keeps the low 32 bits: four FF bytes read as 4294967295 and return as -1.
     */
    public static int readInt(byte[] bytes, int offset) {
        return (int) read(bytes, offset, 4);
    }

    /**
     * Four bytes read as an unsigned value.
     */
    public static long readLong(byte[] bytes, int offset) {
        // For example, 80 00 00 00 gives 2147483648, not a negative number.
        return read(bytes, offset, 4);
    }

    /**
     * Eight bytes fill the whole long, so a first byte of 0x80 or more gives a negative result.
     */
    public static long readLong8(byte[] bytes, int offset) {
        return read(bytes, offset, 8);
    }

    /**
     * writeShort((short) -1) and writeUnsignedShort(65535) both give FF FF, because write keeps
     * only the low 16 bits.
     */
    public static byte[] writeShort(short value) {
        return write(value, 2);
    }

    public static byte[] writeUnsignedShort(int value) {
        return write(value, 2);
    }

    public static byte[] writeInt(int value) {
        return write(value, 4);
    }

    /**
     * The low four bytes of value.
     */
    public static byte[] writeLong(long value) {
        return write(value, 4);
    }

    public static byte[] writeLong8(long value) {
        return write(value, 8);
    }

    /**
     * There is no range check: an offset + width past the end throws
     * ArrayIndexOutOfBoundsException from the array access. The & 0xFF stops bytes at 0x80 and
     * above from sign-extending. For example, bytes 01 02 give (1 << 8) | 2 = 258.
     */
    private static long read(byte[] bytes, int offset, int width) {
        long value = 0;
        for (int i = 0; i < width; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Takes the low 8 bits for each index from the last one back, so the first byte is the most
     * significant: 258 with width 2 gives 01 02. Bits above width * 8 are dropped.
     */
    private static byte[] write(long value, int width) {
        byte[] bytes = new byte[width];
        for (int i = width - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
