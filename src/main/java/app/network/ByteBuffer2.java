/*
 * Keeps a byte array plus a count of used bytes, and every write calls ensure first so the copy
 * never runs past the array's end. Most write methods are aliases that funnel into add or
 * addRange. getByte, getBytes and toArray only return bytes below count, so spare capacity never
 * shows.
 */
package app.network;

import java.util.Arrays;

/**
 * Growable byte buffer.
 */
public class ByteBuffer2 {

    /**
     * Its length is the capacity; only indices below count hold content.
     */
    private byte[] data;
    private int count;

    public ByteBuffer2() {
        data = new byte[16];
    }

    public ByteBuffer2(byte[] bytes) {
        // Allocates at least 16 slots so even an empty input has room to grow; the array is
        // copied, not kept.
        data = Arrays.copyOf(bytes, Math.max(bytes.length, 16));
        count = bytes.length;
    }

    private void ensure(int capacity) {
        if (capacity > data.length) {
            // Grows to the larger of the need and double the size: from 16 slots, needing 17 gives
            // 32 and needing 40 gives 40.
            data = Arrays.copyOf(data, Math.max(capacity, data.length * 2));
        }
    }

    public int size() {
        return count;
    }

    public int length() {
        return count;
    }

    public void add(byte b) {
        ensure(count + 1);
        data[count++] = b;
    }

    public void append(byte b) {
        add(b);
    }

    public void writeByte(byte b) {
        add(b);
    }

    public void addRange(byte[] bytes) {
        addRange(bytes, 0, bytes.length);
    }

    public void addRange(byte[] bytes, int offset, int length) {
        ensure(count + length);
        System.arraycopy(bytes, offset, data, count, length);
        count += length;
    }

    public void add(byte[] bytes) {
        addRange(bytes);
    }

    public void append(byte[] bytes) {
        addRange(bytes);
    }

    public void write(byte[] bytes) {
        addRange(bytes);
    }

    public void writeBytes(byte[] bytes) {
        addRange(bytes);
    }

    public void append(ByteBuffer2 other) {
        addRange(other.toArray());
    }

    /**
     * Overwrites bytes from position on, growing the buffer when they run past its end.
     */
    public void writeAt(int position, byte[] bytes) {
        ensure(position + bytes.length);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        // count only grows: writing 2 bytes at 3 into a 10-byte buffer leaves it at 10, while
        // writing them at 9 raises it to 11.
        count = Math.max(count, position + bytes.length);
    }

    public void insert(int position, byte[] bytes) {
        ensure(count + bytes.length);
        // Shifts the tail right before filling the gap; System.arraycopy copes with the
        // overlapping ranges.
        System.arraycopy(data, position, data, position + bytes.length, count - position);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        count += bytes.length;
    }

    public void removeRange(int position, int length) {
        System.arraycopy(data, position + length, data, position, count - position - length);
        count -= length;
    }

    public byte getByte(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }

    public byte[] getBytes(int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > count) {
            throw new ArrayIndexOutOfBoundsException(offset + length);
        }
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public byte[] toArray() {
        return Arrays.copyOf(data, count);
    }

    public byte[] toByteArray() {
        return toArray();
    }

    public byte[] toBytes() {
        return toArray();
    }
}
