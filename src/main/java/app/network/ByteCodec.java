/*
 * Reads and writes unsigned integers of one to eight bytes, and byte strings preceded by a length
 * field, over several kinds of storage. Values can be read from a ByteBuffer2 or a raw byte array
 * at a given offset, or read in order from a ByteStream. They can be written by appending to a
 * ByteBuffer2 or ByteBuilder, or stored at an offset in a byte array. Most fixed-width reads copy
 * the value bytes into the tail of a zero-filled 4- or 8-byte array and decode that with
 * ByteArrays2, so the missing high bytes count as zero. The Advancing variants move a caller's
 * ByteCounter to the end of what they consumed or wrote, which lets the caller chain calls through
 * one counter; the other variants wrap them with a throwaway counter. A prefixed string is a
 * length field followed by that many bytes, so the reader and the writer must use the same prefix
 * width.
 */
package app.network;

import java.io.ByteArrayOutputStream;

public class ByteCodec {

	/**
	 * Largest single read that readBytesFromStream issues. Requests up to this size use one array
	 * of the exact size; larger requests are gathered in chunks of this size.
	 */
	private static final int STREAM_CHUNK_SIZE = 8192;

	/**
	 * Copies the two bytes at __pos into the last two slots of a four-byte zero array and decodes
	 * that as an int. The top bytes of the int stay zero, so the result is 0 to 65535 and never
	 * negative. The 24-bit reader below works the same way with three bytes.
	 */
	public static int readUShort(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt32(readPaddedBytes(__b, __pos, 2), 0);
	}
	public static int readUInt24(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt32(readPaddedBytes(__b, __pos, 3), 0);
	}
	/**
	 * Values of four to eight bytes are padded to eight and decoded as a long, so a 4-byte
	 * 0xFFFFFFFF comes back as 4294967295 rather than -1. Only the full 8-byte readLong can return
	 * a negative value, because no padding byte is left.
	 */
	public static long readUInt32(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt64(readPaddedBytesWide(__b, __pos, 4), 0);
	}
	public static long readUInt40(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt64(readPaddedBytesWide(__b, __pos, 5), 0);
	}
	public static long readUInt48(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt64(readPaddedBytesWide(__b, __pos, 6), 0);
	}
	public static long readUInt56(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt64(readPaddedBytesWide(__b, __pos, 7), 0);
	}
	public static long readLong(ByteBuffer2 __b, int __pos) {
		return ByteArrays2.toInt64(readPaddedBytesWide(__b, __pos, 8), 0);
	}
	/**
	 * Masked in the same way as the byte[] overload below, giving 0 to 255.
	 */
	public static int readByte(ByteBuffer2 __b, int __pos) {
		return __b.getByte(__pos) & 0xFF;
	}

	/**
	 * Unlike the buffer overloads, the 2-, 4- and 8-byte array readers decode in place through
	 * ByteArrays2 without building a padded copy. Only the widths 3, 5, 6 and 7 go through
	 * copyPaddedBytes.
	 */
	public static int readUShort(byte[] __b, int __pos) {
		return ByteArrays2.toInt16(__b, __pos);
	}
	public static int readUInt24(byte[] __b, int __pos) {
		return ByteArrays2.toInt32(copyPaddedBytes(__b, __pos, 3), 0);
	}
	public static long readUInt32(byte[] __b, int __pos) {
		return ByteArrays2.toUInt32(__b, __pos);
	}
	public static long readUInt40(byte[] __b, int __pos) {
		return ByteArrays2.toInt64(copyPaddedBytesWide(__b, __pos, 5), 0);
	}
	public static long readUInt48(byte[] __b, int __pos) {
		return ByteArrays2.toInt64(copyPaddedBytesWide(__b, __pos, 6), 0);
	}
	public static long readUInt56(byte[] __b, int __pos) {
		return ByteArrays2.toInt64(copyPaddedBytesWide(__b, __pos, 7), 0);
	}
	public static long readLong(byte[] __b, int __pos) {
		return ByteArrays2.toInt64(__b, __pos);
	}
	public static int readByte(byte[] __b, int __pos) {
		// Java bytes are signed, so the value is masked to return stored 0x80 to 0xFF as 128 to 255.
		return __b[__pos] & 0xFF;
	}

	/**
	 * Each stream reader consumes exactly the value's bytes from the current stream position.
	 * Through readPaddedStreamFrom, it throws if the stream supplies fewer bytes.
	 */
	public static int readUShort(ByteStream __s) throws Exception {
		return ByteArrays2.toInt32(readPaddedStream(__s, 2), 0);
	}
	public static int readUInt24(ByteStream __s) throws Exception {
		return ByteArrays2.toInt32(readPaddedStream(__s, 3), 0);
	}
	public static long readUInt32(ByteStream __s) throws Exception {
		return ByteArrays2.toInt64(readPaddedStreamWide(__s, 4), 0);
	}
	public static long readUInt40(ByteStream __s) throws Exception {
		return ByteArrays2.toInt64(readPaddedStreamWide(__s, 5), 0);
	}
	public static long readUInt48(ByteStream __s) throws Exception {
		return ByteArrays2.toInt64(readPaddedStreamWide(__s, 6), 0);
	}
	public static long readUInt56(ByteStream __s) throws Exception {
		return ByteArrays2.toInt64(readPaddedStreamWide(__s, 7), 0);
	}
	public static long readLong(ByteStream __s) throws Exception  {
		return ByteArrays2.toInt64(readPaddedStreamWide(__s, 8), 0);
	}
	/**
	 * Unlike the wider stream readers, this one does not go through readPaddedStreamFrom, so it
	 * raises no end-of-stream exception of its own.
	 */
	public static int readByte(ByteStream __s) {
		return __s.readByte();
	}
	/**
	 * Width 4 is used for values decoded as int, and width 8 (the Wide helpers below) for values
	 * decoded as long.
	 */
	private static byte[] readPaddedBytes(ByteBuffer2 __b, int __pos, int len) {
		return readPaddedBytesFrom(__b, 4, __pos, len);
	}
	private static byte[] copyPaddedBytes(byte[] __b, int __pos, int len) {
		return copyPaddedBytesFrom(__b, 4, __pos, len);
	}
	private static byte[] readPaddedStream(ByteStream __s, int len) throws Exception {
		return readPaddedStreamFrom(__s, 4, len);
	}

	private static byte[] readPaddedBytesWide(ByteBuffer2 __b, int __pos, int len) {
		return readPaddedBytesFrom(__b, 8, __pos, len);
	}
	private static byte[] copyPaddedBytesWide(byte[] __b, int __pos, int len) {
		return copyPaddedBytesFrom(__b, 8, __pos, len);
	}
	private static byte[] readPaddedStreamWide(ByteStream __s, int len) throws Exception {
		return readPaddedStreamFrom(__s, 8, len);
	}

	/**
	 * Builds a zero-filled array of width bytes and copies len bytes from __pos into its last
	 * slots, so the big-endian value keeps its size. For a 24-bit read into width 4 the result is
	 * 0, b0, b1, b2. len must not exceed width.
	 */
	private static byte[] readPaddedBytesFrom(ByteBuffer2 __b, int width, int __pos, int len) {
		byte[] __bytes = new byte[width];
		for (int __i = 0; __i < width; ++__i)
			__bytes[__i] = (byte) 0;
		// The target index width - len + __i puts the first source byte in the first unpadded
		// slot. For width 8 and len 5 this writes slots 3 to 7 and leaves slots 0 to 2 zero.
		for (int __i = 0; __i < len; ++__i)
			__bytes[width - len + __i] = __b.getByte(__pos + __i);
		return __bytes;
	}
	/**
	 * Uses the same layout as readPaddedBytesFrom but indexes __b directly, so reading past the
	 * end of __b throws ArrayIndexOutOfBoundsException.
	 */
	private static byte[] copyPaddedBytesFrom(byte[] __b, int width, int __pos, int len) {
		byte[] __bytes = new byte[width];
		for (int __i = 0; __i < width; ++__i)
			__bytes[__i] = 0;
		for (int __i = 0; __i < len; ++__i)
			__bytes[width - len + __i] = __b[__pos + __i];
		return __bytes;
	}
	/**
	 * Fills the last len slots of a zero-filled width-byte array from the stream.
	 */
	private static byte[] readPaddedStreamFrom(ByteStream __s, int width, int len) throws Exception {
		byte[] __bytes = new byte[width];
		for (int __i = 0; __i < width; ++__i)
			__bytes[__i] = 0;
		// Exactly one read call is made, and any returned count other than len throws, even if
		// more bytes would arrive later.
		if (__s.read(__bytes, width - len, len) != len)
			throw new Exception("Cannot read value beyond end of stream.");
		return __bytes;
	}

	/**
	 * The counter ends at __pos + __length, the first offset after the slice, which is where a
	 * chained read continues. For example, 4 bytes at offset 12 leave the counter at 16.
	 */
	public static byte[] readBytesAdvancing(int __length, ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + __length);
		return __b.getBytes(__pos, __length);
	}
	public static byte[] readBytes(int __length, ByteBuffer2 __b, int __pos) {
		return __b.getBytes(__pos, __length);
	}

	/**
	 * Each Tracked reader runs its Advancing form against a fresh counter that starts at 0,
	 * finishes that counter and returns only the value. Callers that need the end offset should
	 * use the Advancing form with their own counter.
	 */
	public static int readUShortTracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		int __i = readUShortAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	/**
	 * Moves the counter to __pos + 2 before decoding. The decoded value depends only on __pos, not
	 * on the counter.
	 */
	public static int readUShortAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 2);
		return readUShort(__b, __pos);
	}
	public static int readUInt24Tracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		int __i = readUInt24Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static int readUInt24Advancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 3);
		return readUInt24(__b, __pos);
	}
	public static long readUInt32Advancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 4);
		return readUInt32(__b, __pos);
	}
	public static long readUInt32Tracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt32Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt40Advancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 5);
		return readUInt40(__b, __pos);
	}
	public static long readUInt40Tracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt40Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt48Tracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt48Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt48Advancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 6);
		return readUInt48(__b, __pos);
	}
	public static long readUInt56Advancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 7);
		return readUInt56(__b, __pos);
	}
	public static long readUInt56Tracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt56Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	/**
	 * As in every fixed-width Advancing reader, the counter ends at __pos plus the value's byte
	 * width, here 8.
	 */
	public static long readLongAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 8);
		return readLong(__b, __pos);
	}
	public static long readLongTracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readLongAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static int readByteTracked(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		int __i = readByteAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static int readByteAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 1);
		return readByte(__b, __pos);
	}

	public static byte[] readUShortPrefixedBytes(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readUShortPrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	/**
	 * Reads a 2-byte length at __pos, then that many bytes starting at __pos + 2, and leaves the
	 * counter after the payload. Java evaluates the length argument first, so the prefix read
	 * moves the counter before the payload read does. Example: at __pos 10, prefix bytes 00 03
	 * return bytes 12, 13 and 14 and leave the counter at 15.
	 */
	public static byte[] readUShortPrefixedBytesAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		return readBytesAdvancing(readUShortAdvancing(__b, __pos, __counter), __b, __pos + 2, __counter);
	}
	public static byte[] readUInt24PrefixedBytes(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readUInt24PrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	/**
	 * Same steps with a 3-byte length, so the payload starts at __pos + 3.
	 */
	public static byte[] readUInt24PrefixedBytesAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		return readBytesAdvancing(readUInt24Advancing(__b, __pos, __counter), __b, __pos + 3, __counter);
	}
	/**
	 * The 4-byte length is narrowed to int so it can serve as the slice length.
	 */
	public static byte[] readUInt32PrefixedBytesAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		return readBytesAdvancing((int)readUInt32Advancing(__b, __pos, __counter), __b, __pos + 4, __counter);
	}
	public static byte[] readUInt32PrefixedBytes(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readUInt32PrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	/**
	 * The 1-byte length is masked to 0 to 255, so a byte-prefixed string holds at most 255 bytes.
	 */
	public static byte[] readBytePrefixedBytesAdvancing(ByteBuffer2 __b, int __pos, ByteCounter __counter) {
		return readBytesAdvancing(readByteAdvancing(__b, __pos, __counter), __b, __pos + 1, __counter);
	}
	public static byte[] readBytePrefixedBytes(ByteBuffer2 __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readBytePrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}

	/**
	 * The length comes before the source, as in readBytes, so the prefixed readers can pass the
	 * decoded length straight in.
	 */
	public static byte[] copyBytes(int __length, byte[] __b, int __pos) {
		return ByteArrays2.subArray(__b, __pos, __length);
	}
	public static byte[] copyBytesAdvancing(int __length, byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + __length);
		return ByteArrays2.subArray(__b, __pos, __length);
	}
	/**
	 * The byte[] Advancing and Tracked readers mirror the ByteBuffer2 ones above. Each moves the
	 * counter by the value's width and then calls the array decoder.
	 */
	public static int readUShortAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 2);
		return readUShort(__b, __pos);
	}
	public static int readUShortTracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		int __i = readUShortAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static int readUInt24Advancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 3);
		return readUInt24(__b, __pos);
	}
	public static int readUInt24Tracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		int __i = readUInt24Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt32Advancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 4);
		return readUInt32(__b, __pos);
	}
	public static long readUInt32Tracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt32Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt40Advancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 5);
		return readUInt40(__b, __pos);
	}
	public static long readUInt40Tracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt40Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt48Tracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt48Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readUInt48Advancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 6);
		return readUInt48(__b, __pos);
	}
	public static long readUInt56Advancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 7);
		return readUInt56(__b, __pos);
	}
	public static long readUInt56Tracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readUInt56Advancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static long readLongAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 8);
		return readLong(__b, __pos);
	}
	public static long readLongTracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		long __i = readLongAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static int readByteTracked(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		int __i = readByteAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __i;
	}
	public static int readByteAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		__counter.advanceTo(__pos + 1);
		return readByte(__b, __pos);
	}
	/**
	 * Takes the payload with copyBytesAdvancing instead of a buffer slice. With prefix 00 02 at
	 * __pos 0, it returns bytes 2 and 3 and leaves the counter at 4.
	 */
	public static byte[] readUShortPrefixedBytesAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		return copyBytesAdvancing(readUShortAdvancing(__b, __pos, __counter), __b, __pos + 2, __counter);
	}
	public static byte[] readUShortPrefixedBytes(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readUShortPrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	public static byte[] readUInt24PrefixedBytes(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readUInt24PrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	public static byte[] readUInt24PrefixedBytesAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		return copyBytesAdvancing(readUInt24Advancing(__b, __pos, __counter), __b, __pos + 3, __counter);
	}
	public static byte[] readUInt32PrefixedBytes(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readUInt32PrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	public static byte[] readUInt32PrefixedBytesAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		return copyBytesAdvancing((int)readUInt32Advancing(__b, __pos, __counter), __b, __pos + 4, __counter);
	}
	public static byte[] readBytePrefixedBytes(byte[] __b, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		byte[] __bytes = readBytePrefixedBytesAdvancing(__b, __pos, __counter);
		__counter.finish();
		return __bytes;
	}
	public static byte[] readBytePrefixedBytesAdvancing(byte[] __b, int __pos, ByteCounter __counter) {
		return copyBytesAdvancing(readByteAdvancing(__b, __pos, __counter), __b, __pos + 1, __counter);
	}

	/**
	 * Returns up to __length bytes from the stream. If a read returns fewer bytes than requested,
	 * the result is shorter and no exception is raised, unlike the fixed-width stream readers.
	 */
	public static byte[] readBytesFromStream(int __length, ByteStream __s) {
		// A small request uses one array of the exact size and a single read.
		if (__length <= STREAM_CHUNK_SIZE) {
			byte[] __bytes = new byte[__length];
			int __i = __s.read(__bytes, 0, __length);
			// A short read trims the array to the count actually read: asking for 100 and getting
			// 60 gives a 60-byte result.
			if (__i != __length) {
				__bytes = ByteArrays2.subArray(__bytes, 0, __i);
			}
			return __bytes;
		}
		// A larger request is read chunk by chunk, so no array of the full requested size is
		// allocated up front. The output stream grows only with the bytes actually received.
		ByteArrayOutputStream __out = new ByteArrayOutputStream(STREAM_CHUNK_SIZE);
		byte[] __chunk = new byte[STREAM_CHUNK_SIZE];
		int __remaining = __length;
		while (__remaining > 0) {
			// Example: __length 20000 asks for 8192, then 8192, then 3616.
			int __want = Math.min(__chunk.length, __remaining);
			int __n = __s.read(__chunk, 0, __want);
			// Only positive counts are appended and subtracted, so a zero or negative return adds
			// nothing.
			if (__n > 0) {
				__out.write(__chunk, 0, __n);
				__remaining -= __n;
			}
			// Any read that returns less than asked ends the loop, so the result can be shorter
			// than __length. This check also ends the loop when a read returns zero or less, which
			// would otherwise repeat forever because __remaining would not change.
			if (__n != __want) {
				break;
			}
		}
		return __out.toByteArray();
	}
	/**
	 * The Value readers only forward to the stream readers above, so they throw the same
	 * end-of-stream exception.
	 */
	public static int readUShortValue(ByteStream __bin) throws Exception {
		return readUShort(__bin);
	}
	public static int readUInt24Value(ByteStream __bin) throws Exception {
		return readUInt24(__bin);
	}
	public static long readUInt32Value(ByteStream __bin) throws Exception {
		return readUInt32(__bin);
	}
	public static long readUInt40Value(ByteStream __bin) throws Exception {
		return readUInt40(__bin);
	}
	public static long readUInt48Value(ByteStream __bin) throws Exception {
		return readUInt48(__bin);
	}
	public static long readUInt56Value(ByteStream __bin) throws Exception {
		return readUInt56(__bin);
	}
	public static long readLongValue(ByteStream __bin) throws Exception {
		return readLong(__bin);
	}
	public static int readByteValue(ByteStream __bin) {
		return readByte(__bin);
	}
	/**
	 * Reads a 2-byte length, then up to that many bytes. The result is shorter if the stream ends
	 * early, as readBytesFromStream allows.
	 */
	public static byte[] readUShortPrefixedBytes(ByteStream __bin) throws Exception {
		int __length = readUShortValue(__bin);
		return (__length < 0) ? null : readBytesFromStream(__length, __bin);
	}
	public static byte[] readUInt24PrefixedBytes(ByteStream __bin) throws Exception {
		int __length = readUInt24Value(__bin);
		return (__length < 0) ? null : readBytesFromStream(__length, __bin);
	}
	/**
	 * The 4-byte length is narrowed to int, so a length of 0x80000000 or more turns negative and
	 * null is returned without reading. For example, 0xFFFFFFFF becomes -1, which gives null.
	 */
	public static byte[] readUInt32PrefixedBytes(ByteStream __bin) throws Exception {
		int __length = (int)readUInt32Value(__bin);
		return (__length < 0) ? null : readBytesFromStream(__length, __bin);
	}
	/**
	 * No end-of-stream exception is raised for a missing length byte, because readByteValue has no
	 * such check.
	 */
	public static byte[] readBytePrefixedBytes(ByteStream __bin) {
		int __length = readByteValue(__bin);
		return (__length < 0) ? null : readBytesFromStream(__length, __bin);
	}

	/**
	 * Gives two bytes through ByteArrays2.fromInt16. Together with encodeByte and encodeLong, this
	 * supplies the 1-, 2- and 4-byte length prefixes.
	 */
	public static byte[] encodeInt(int __i) {
		return ByteArrays2.fromInt16(__i);
	}
	/**
	 * Drops the first of the four bytes from fromInt32, keeping the low three. A value above
	 * 0xFFFFFF loses its top byte, so 0x01000005 encodes the same as 5.
	 */
	public static byte[] encodeUInt24(int __i) {
		return ByteArrays2.dropLeading(ByteArrays2.fromInt32(__i), 1);
	}
	/**
	 * Produces four bytes through fromUInt32, which is the form the readUInt32 readers take back.
	 */
	public static byte[] encodeLong(long __i) {
		return ByteArrays2.fromUInt32(__i);
	}
	/**
	 * Keeps the last 6 of the 8 bytes from fromInt64. encodeUInt32 keeps 4 and encodeUInt40 keeps
	 * 5, so the number of bytes dropped is 8 minus the target width.
	 */
	public static byte[] encodeUInt48(long __i) {
		return ByteArrays2.dropLeading(ByteArrays2.fromInt64(__i), 2);
	}
	public static byte[] encodeUInt32(long __i) {
		return ByteArrays2.dropLeading(ByteArrays2.fromInt64(__i), 4);
	}
	public static byte[] encodeUInt40(long __i) {
		return ByteArrays2.dropLeading(ByteArrays2.fromInt64(__i), 3);
	}
	/**
	 * The full 8-byte form, which readLong decodes.
	 */
	public static byte[] encodeLongWide(long __i) {
		return ByteArrays2.fromInt64(__i);
	}
	/**
	 * The cast keeps only the low 8 bits: 300 encodes as 44, and -1 as 0xFF.
	 */
	public static byte[] encodeByte(int __i) {
		return new byte[] { (byte) __i };
	}
	/**
	 * The ByteBuffer2 writers append at the end of the buffer and take no offset, so bytes land in
	 * the order of the calls.
	 */
	public static void writeBytes(byte[] __bytes, ByteBuffer2 __into) {
		__into.append(__bytes);
	}
	public static void writeInt(int __i, ByteBuffer2 __into) {
		writeBytes(encodeInt(__i), __into);
	}
	public static void writeUInt24(int __i, ByteBuffer2 __into) {
		writeBytes(encodeUInt24(__i), __into);
	}
	public static void writeLong(long __i, ByteBuffer2 __into) {
		writeBytes(encodeLong(__i), __into);
	}
	public static void writeUInt48(long __i, ByteBuffer2 __into) {
		writeBytes(encodeUInt48(__i), __into);
	}
	public static void writeUInt32(long __i, ByteBuffer2 __into) {
		writeBytes(encodeUInt32(__i), __into);
	}
	public static void writeUInt40(long __i, ByteBuffer2 __into) {
		writeBytes(encodeUInt40(__i), __into);
	}
	public static void writeLongWide(long __i, ByteBuffer2 __into) {
		writeBytes(encodeLongWide(__i), __into);
	}
	public static void writeByte(int __i, ByteBuffer2 __into) {
		writeBytes(encodeByte(__i), __into);
	}
	/**
	 * The length goes first and the payload after it, so a reader must take the prefix before the
	 * data. The width of the prefix is set by the encoder used here, two bytes through encodeInt.
	 */
	public static void writeUShortPrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeInt(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt24PrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeUInt24(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	/**
	 * The prefix is the 4-byte encodeLong form, which readUInt32PrefixedBytes reads back.
	 */
	public static void writeUInt32PrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeLong(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt48PrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeUInt48(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt40PrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeUInt32(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt56PrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeUInt40(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeLongPrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeLongWide(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeBytePrefixedBytes(byte[] __x, ByteBuffer2 __into) {
		writeByte(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}

	/**
	 * The put writers store at a fixed offset in an existing array instead of appending. A Java
	 * array cannot grow, so the target must already have room for everything written.
	 */
	public static void putBytes(byte[] __bytes, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putBytesAdvancing(__bytes, __into, __pos, __counter);
		__counter.finish();
	}
	/**
	 * Copies first and only then advances the counter to __pos + __len, so if the copy throws, the
	 * counter is left where it was.
	 */
	public static void putRangeAdvancing(byte[] __bytes, int __offset, int __len, byte[] __into, int __pos, ByteCounter __counter) {
		ByteArrays2.copy(__bytes, __offset, __into, __pos, __len);
		__counter.advanceTo(__pos + (__len));
	}
	/**
	 * Writes the whole source array, taking its length from ByteArrays.lengthOf.
	 */
	public static void putBytesAdvancing(byte[] __bytes, byte[] __into, int __pos, ByteCounter __counter) {
		putRangeAdvancing(__bytes, 0, ByteArrays.lengthOf(__bytes), __into, __pos, __counter);
	}
	public static void putRange(byte[] __bytes, int __offset, int __len, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putRangeAdvancing(__bytes, __offset, __len, __into, __pos, __counter);
		__counter.finish();
	}
	/**
	 * Stores the 2-byte encodeInt form at __pos, and the counter ends at __pos + 2.
	 */
	public static void putIntAdvancing(int __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeInt(__i), __into, __pos, __counter);
	}
	public static void putInt(int __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putIntAdvancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt24(int __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt24Advancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt24Advancing(int __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeUInt24(__i), __into, __pos, __counter);
	}
	public static void putLongAdvancing(long __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeLong(__i), __into, __pos, __counter);
	}
	public static void putLong(long __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putLongAdvancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt48(long __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt48Advancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt48Advancing(long __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeUInt48(__i), __into, __pos, __counter);
	}
	public static void putUInt32Advancing(long __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeUInt32(__i), __into, __pos, __counter);
	}
	public static void putUInt32(long __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt32Advancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt40(long __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt40Advancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt40Advancing(long __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeUInt40(__i), __into, __pos, __counter);
	}
	public static void putLongWide(long __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putLongWideAdvancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putLongWideAdvancing(long __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeLongWide(__i), __into, __pos, __counter);
	}
	public static void putByte(int __i, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putByteAdvancing(__i, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putByteAdvancing(int __i, byte[] __into, int __pos, ByteCounter __counter) {
		putBytesAdvancing(encodeByte(__i), __into, __pos, __counter);
	}
	public static void putUShortPrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUShortPrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	/**
	 * The payload offset is read back from the counter after the prefix write, so this step relies
	 * on advanceTo having left the counter at __pos + 2. With __pos 8 and a 3-byte payload, the
	 * prefix fills slots 8 and 9, the payload fills 10 to 12, and the counter ends at 13.
	 */
	public static void putUShortPrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putIntAdvancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putUInt24PrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putUInt24Advancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putUInt24PrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt24PrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	/**
	 * Same order of steps with the 4-byte encodeLong prefix.
	 */
	public static void putUInt32PrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putLongAdvancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putUInt32PrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt32PrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt48PrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putUInt48Advancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putUInt48PrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt48PrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt40PrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putUInt32Advancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putUInt40PrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt40PrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putUInt56PrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putUInt40Advancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putUInt56PrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putUInt56PrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putLongPrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putLongPrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}
	public static void putLongPrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putLongWideAdvancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	/**
	 * The 1-byte prefix keeps only the low 8 bits of the length, because encodeByte casts it.
	 */
	public static void putBytePrefixedBytesAdvancing(byte[] __x, byte[] __into, int __pos, ByteCounter __counter) {
		putByteAdvancing(ByteArrays.lengthOf(__x), __into, __pos, __counter);
		putBytesAdvancing(__x, __into, __counter.get(), __counter);
	}
	public static void putBytePrefixedBytes(byte[] __x, byte[] __into, int __pos) {
		ByteCounter __counter = new ByteCounter(0);
		putBytePrefixedBytesAdvancing(__x, __into, __pos, __counter);
		__counter.finish();
	}

	/**
	 * The ByteBuilder overloads repeat the ByteBuffer2 writers and append through
	 * ByteBuilder.writeBytes.
	 */
	public static void writeBytes(byte[] __bytes, ByteBuilder __into) {
		__into.writeBytes(__bytes);
	}
	public static void writeInt(int __i, ByteBuilder __into) {
		writeBytes(encodeInt(__i), __into);
	}
	public static void writeUInt24(int __i, ByteBuilder __into) {
		writeBytes(encodeUInt24(__i), __into);
	}
	public static void writeLong(long __i, ByteBuilder __into) {
		writeBytes(encodeLong(__i), __into);
	}
	public static void writeUInt48(long __i, ByteBuilder __into) {
		writeBytes(encodeUInt48(__i), __into);
	}
	public static void writeUInt32(long __i, ByteBuilder __into) {
		writeBytes(encodeUInt32(__i), __into);
	}
	public static void writeUInt40(long __i, ByteBuilder __into) {
		writeBytes(encodeUInt40(__i), __into);
	}
	public static void writeLongWide(long __i, ByteBuilder __into) {
		writeBytes(encodeLongWide(__i), __into);
	}
	public static void writeByte(int __i, ByteBuilder __into) {
		writeBytes(encodeByte(__i), __into);
	}
	public static void writeUShortPrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeInt(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt24PrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeUInt24(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt32PrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeLong(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt48PrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeUInt48(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt40PrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeUInt32(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeUInt56PrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeUInt40(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	/**
	 * The prefix is the full eight-byte encodeLongWide form, followed by the payload.
	 */
	public static void writeLongPrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeLongWide(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
	public static void writeBytePrefixedBytes(byte[] __x, ByteBuilder __into) {
		writeByte(ByteArrays.lengthOf(__x), __into);
		writeBytes(__x, __into);
	}
}
