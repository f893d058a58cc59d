/*
 * Holds a window, given by offset and length, into a byte array of 16-bit PCM audio, together with
 * optional child buffers and a per-buffer cache of encoder output. Static helpers convert between
 * float, short and byte arrays, using 2 bytes per short, 4 per float, and float samples scaled
 * against 32768 into the range -1 to 1. toStereo and toMono change the channel layout of the
 * window: the first writes into a new array, the second works in place. Buffers made by slice,
 * wrap, copy or clone share the same byte array and start with no children and an empty cache.
 */
package app.media;

import java.util.HashMap;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Holder;
import app.network.MapUtil;
import app.network.SynchronizedMapHolder;

public class AudioBuffer extends SynchronizedMapHolder {
    private byte[] data;
    private int offset;
    private int length;

    private AudioBuffer[] children;

    /**
     * Encoder output keyed by encoder description or another string key; each instance starts with
     * its own empty map.
     */
    private HashMap cache = new HashMap();

    @Override
    public Object clone() {
        // Same as copy: the new buffer shares this buffer's byte array.
        return copy();
    }

    public AudioBuffer(byte[] data) {
        this(data, 0, ByteArrays.length(data));
    }

    public AudioBuffer(byte[] data, int offset, int length) {
        this.setData(data);
        this.setOffset(offset);
        this.setLength(length);
    }

    public static void writeFloats(float[] floats, int floatsPosition, int floatsLength, byte[] bytes, int bytesPosition) {
        // Writes 4 bytes per float starting at bytesPosition, so the target needs floatsLength * 4
        // bytes of room from there.
        for (int i = floatsPosition; i<floatsPosition + floatsLength; i++) {
            ByteUtils.writeFloat(floats[i], bytes, bytesPosition);
            bytesPosition += 4;
        }
    }

    public static byte[] floatsToBytes(float[] floats, int floatsPosition, int floatsLength) {
        // For example, 3 floats produce a 12-byte array.
        byte[] bytes = new byte[floatsLength * 4];

        writeFloats(floats, floatsPosition, floatsLength, bytes, 0);

        return bytes;
    }

    public static byte[] floatsToBytes(float[] floats) {
        return floatsToBytes(floats, 0, ByteArrays.length(floats));
    }

    public static byte[] shortsToBytes(short[] shorts) {
        return shortsToBytes(shorts, 0, ByteArrays.length(shorts));
    }

    public static void writeShorts(short[] shorts, int shortsPosition, int shortsLength, byte[] bytes, int bytesPosition) {
        // Writes 2 bytes per short starting at bytesPosition, so the target needs floatsLength * 2
        // bytes of room from there.
        for (int i = shortsPosition; i<shortsPosition + shortsLength; i++) {
            ByteUtils.writeShort(shorts[i], bytes, bytesPosition);
            bytesPosition += 2;
        }
    }

    public static byte[] shortsToBytes(short[] shorts, int shortsPosition, int shortsLength) {
        byte[] bytes = new byte[shortsLength * 2];

        writeShorts(shorts, shortsPosition, shortsLength, bytes, 0);

        return bytes;
    }

    public AudioBuffer slice(int offset, int length) {
        // The offset is absolute in the shared array, not relative to this buffer's offset; for
        // example, a buffer at offset 100 sliced with (10, 20) gives a window starting at byte 10.
        return wrap(getData(), offset, length);
    }

    /**
     * slice and copy both build their results through this method.
     */
    public AudioBuffer wrap(byte[] data, int offset, int length) {
        return new AudioBuffer(data, offset, length);
    }

    public AudioBuffer copy() {
        return wrap(getData(), getOffset(), getLength());
    }

    /**
     * Duplicates each 16-bit sample into a left and right copy in a new array twice the window's
     * length; for example, a 4-byte window holding samples A, B becomes 8 bytes A, A, B, B at
     * offset 0. An odd length returns false and leaves data, offset and length unchanged.
     */
    public boolean toStereo() {
        boolean v = false;
        byte[] originalBytes = getData();
        int originalOffset = getOffset();
        int originalLength = getLength();

        byte[] bytes = new byte[getLength() * 2];
        int bytesLength = ByteArrays.length(bytes);

        if (originalLength % 2 == 0) {
            v = true;

            int pos = 0;

            for (int i = originalOffset; i<originalOffset + originalLength; i+=2) {
                short value = ByteUtils.readShort(originalBytes, i);

                ByteUtils.writeShort(value, bytes, pos);
                pos += 2;
                ByteUtils.writeShort(value, bytes, pos);
                pos += 2;
            }

            setData(bytes);
            setOffset(0);
            setLength(bytesLength);
        }

        return v;
    }

    /**
     * Averages each left/right pair of 16-bit samples in place, writing from the window's start,
     * keeping the offset and halving the length. For example, an 8-byte window L=100, R=-50, L=7,
     * R=8 becomes 4 bytes holding 25 and 7, since integer division truncates 15/2 to 7. Lengths
     * not divisible by 4 return false with nothing changed.
     */
    public boolean toMono() {
        boolean v = false;
        byte[] originalBytes = getData();
        int originalOffset = getOffset();
        int originalLength = getLength();

        byte[] bytes = getData();
        int bytesOffset = getOffset();
        int bytesLength = getLength() / 2;

        if (originalLength % 4 == 0) {
            v = true;

            for (int i = originalOffset; i<originalOffset + originalLength; i+=4) {
                short left = ByteUtils.readShort(originalBytes, i);
                short right = ByteUtils.readShort(originalBytes, i + 2);

                // The sum is formed as an int, so two large shorts cannot overflow before halving;
                // for example, 30000 + 30000 = 60000 halves to 30000.
                short sum = (short)((left + right) / 2);

                // Writes land at or behind the read position (2 bytes written per 4 read), so each
                // pair is read before its bytes are overwritten.
                ByteUtils.writeShort(sum, bytes, bytesOffset);
                bytesOffset += 2;
            }

            setLength(bytesLength);
        }

        return v;
    }

    /**
     * Returns the encoder's output for this buffer, encoding and caching it on first use.
     */
    byte[][] loadCached(AudioEncoder codec) {
        byte[][] result = null;

        Holder h = new Holder(result);

        // Entries are keyed by the encoder's description, so two encoders with the same
        // description share one cached result.
        boolean v = MapUtil.getInto(cache, codec.getDescription(), h);
        result = (byte[][])h.getValue();

        if (!v) {
            // Only a non-null result is stored, so a null result is computed again on the next
            // call.
            result = codec.encodeFrame(this);
            if (result != null)
                MapUtil.asMap(cache).put(codec.getDescription(), result);
        }

        return result;
    }

    /**
     * Divides by 32768, so -32768 maps to exactly -1.0 and 32767 to just under 1.0; for example,
     * 16384 gives 0.5.
     */
    static public float shortToFloat(short value) {
        float divided = value / 32768.0F;

        if (divided > 1.0f)
            divided = 1.0f;

        if (divided < -1.0f)
            divided = -1.0f;

        return divided;
    }

    public static float[] bytesToFloats(byte[] bytes) {
        return bytesToFloats(bytes, 0, ByteArrays.length(bytes));
    }

    public static void readFloats(byte[] bytes, int bytesPosition, int bytesLength, float[] floats, int floatsPosition) {
        // Reads 4 bytes per float, so bytesLength is expected to be a multiple of 4.
        for (int i = bytesPosition; i<bytesPosition + bytesLength; i+=4) {
            float value = ByteUtils.readFloat(bytes, i);

            floats[floatsPosition] = value;
            floatsPosition++;
        }
    }

    public static float[] bytesToFloats(byte[] bytes, int bytesPosition, int bytesLength) {
        // For example, 16 bytes give an array of 4 floats.
        float[] floats1 = new float[bytesLength / 4];

        readFloats(bytes, bytesPosition, bytesLength, floats1, 0);

        return floats1;
    }

    public static float[] shortsToFloats(short[] shorts, int shortsPosition, int shortsLength) {
        float[] floats = new float[shortsLength];

        readShortsAsFloats(shorts, shortsPosition, shortsLength, floats, 0);

        return floats;
    }

    public static float[] shortsToFloats(short[] shorts) {
        return shortsToFloats(shorts, 0, ByteArrays.length(shorts));
    }

    public static void readShortsAsFloats(short[] shorts, int shortsPosition, int shortsLength, float[] floats, int floatsPosition) {
        for (int i = shortsPosition; i<shortsPosition + shortsLength; i++) {
            floats[floatsPosition] = shortToFloat(shorts[i]);
            floatsPosition++;
        }
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns the cached result stored under the key, or null if there is none.
     */
    byte[][] loadCached(String key) {
        // Lookup only: unlike the encoder overload, a miss returns null and nothing is computed or
        // stored.
        byte[][] _void = null;

        Holder h = new Holder(_void);
        boolean v = MapUtil.getInto(cache, key, h);

        byte[][] result = (byte[][])h.getValue();

        if (!v) {
            result = _void;
        }

        return result;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    /**
     * Returns null both when no children are set and when the array is empty.
     */
    public AudioBuffer getFirstChild() {
        if (getChildren() == null || ByteArrays.length(getChildren()) == 0)
            return null;

        return getChildren()[0];
    }

    public AudioBuffer[] getChildren() {
        return children;
    }

    public void play() {
        ByteArrays2.fill(getData(), getOffset(), getLength(), 0);
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public void setLength(int value) {
        this.length = value;
    }

    /**
     * A null child clears the children; otherwise they become a one-element array.
     */
    public void setChild(AudioBuffer child) {
        if (child == null)
            setChildren(null);

        else
            setChildren(new AudioBuffer[]{
                    child
            });
    }

    public void setChildren(AudioBuffer[] value) {
        this.children = value;
    }

    /**
     * Scales by 32768 and clamps, so 1.0 becomes 32767 instead of wrapping, and -1.0 becomes
     * -32768. The cast truncates toward zero; for example, 0.00002 * 32768 = 0.655 gives 0.
     */
    static public short floatToShort(float value) {
        float multiplied = value * 32768.0F;

        if (multiplied > Short.MAX_VALUE) {
            multiplied = (float) Short.MAX_VALUE;
        }

        if (multiplied < Short.MIN_VALUE) {
            multiplied = (float) Short.MIN_VALUE;
        }

        return (short) multiplied;
    }

    public static short[] bytesToShorts(byte[] bytes) {
        return bytesToShorts(bytes, 0, ByteArrays.length(bytes));
    }

    public static short[] bytesToShorts(byte[] bytes, int bytesPosition, int bytesLength) {
        // Reads 2 bytes per short, so an even bytesLength is expected; 10 bytes give 5 shorts.
        short[] _shorts = new short[bytesLength / 2];

        readShorts(bytes, bytesPosition, bytesLength, _shorts, 0);

        return _shorts;
    }

    public static void readShorts(byte[] bytes, int bytesPosition, int bytesLength, short[] _shorts, int shortsPosition) {
        for (int i = bytesPosition; i<bytesPosition + bytesLength; i+=2) {
            short value = ByteUtils.readShort(bytes, i);

            _shorts[shortsPosition] = value;
            shortsPosition++;
        }
    }

    public static short[] floatsToShorts(float[] floats, int floatsPosition, int floatsLength) {
        short[] shorts = new short[floatsLength];

        writeFloatsAsShorts(floats, floatsPosition, floatsLength, shorts, 0);

        return shorts;
    }

    public static short[] floatsToShorts(float[] floats) {
        return floatsToShorts(floats, 0, ByteArrays.length(floats));
    }

    public static void writeFloatsAsShorts(float[] floats, int floatsPosition, int floatsLength, short[] _shorts, int shortsPosition) {
        for (int i = floatsPosition; i<floatsPosition + floatsLength; i++) {
            _shorts[shortsPosition] = floatToShort(floats[i]);
            shortsPosition++;
        }
    }
}
