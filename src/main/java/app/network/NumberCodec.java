/*
 * Static helpers that read fixed-width integers of 1 to 8 bytes and length-prefixed byte blocks
 * from a ByteBuffer2 at an offset, from a byte array, or from a sequential ByteStream, and that
 * write integers and prefixed blocks to ByteBuffer2, ByteBuilder or a byte array at an offset.
 * Narrow integers are decoded by copying their bytes right-aligned into a zero-filled 4- or 8-byte
 * array and handing that array to ByteArrays2. Counted variants store in a ByteCounter the
 * position just past the bytes they touched, and the prefixed methods chain through it to find the
 * body. Tracked and plain Into variants run the same path on a local counter.
 */
package app.network;

import java.io.ByteArrayOutputStream;

public class NumberCodec
{
  /**
   * Chunk size for stream reads: a request of up to this many bytes is read into one buffer, and a
   * larger one is read in pieces of this size.
   */
  private static final int STREAM_READ_CHUNK = 8192;
  /**
   * Copies the bytes at offset and offset+1 into the last two slots of a zero-filled four-byte
   * array and decodes all four with ByteArrays2.toInt from index 0.
   */
  public static int readUnsignedShort(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toInt(NumberCodec.readPadded4(buf, offset, 2), 0);
  }
  /**
   * Same padding path with three bytes: the array becomes {0, b[offset], b[offset+1], b[offset+2]}
   * before it is decoded.
   */
  public static int readInt24(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toInt(NumberCodec.readPadded4(buf, offset, 3), 0);
  }
  /**
   * The four bytes land in the last four slots of an eight-byte array, so the value is decoded as
   * a long with four zero bytes in front.
   */
  public static long readUnsignedInt(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(buf, offset, 4), 0);
  }
  /**
   * readInt40, readInt48 and readInt56 fill the last 5, 6 or 7 of the eight slots from the buffer,
   * and the leading slots stay zero.
   */
  public static long readInt40(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(buf, offset, 5), 0);
  }
  public static long readInt48(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(buf, offset, 6), 0);
  }
  public static long readInt56(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(buf, offset, 7), 0);
  }
  /**
   * With length 8 no padding is left, so the helper simply copies eight bytes before they are
   * decoded.
   */
  public static long readInt64(ByteBuffer2 buf, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(buf, offset, 8), 0);
  }
  public static int readByte(ByteBuffer2 buf, int offset)
  {
    return buf.getByte(offset);
  }
  /**
   * The byte-array overloads decode 2, 4 and 8 bytes straight from the packet through ByteArrays2
   * without building a padded copy; the 3-, 5-, 6- and 7-byte widths go through copyPaddedToWidth.
   */
  public static int readUnsignedShort(byte[] packet, int offset)
  {
    return ByteArrays2.toUnsignedShort(packet, offset);
  }
  public static int readInt24(byte[] packet, int offset)
  {
    return ByteArrays2.toInt(NumberCodec.readPadded4(packet, offset, 3), 0);
  }
  public static long readUnsignedInt(byte[] packet, int offset)
  {
    return ByteArrays2.toUnsignedInt(packet, offset);
  }
  public static long readInt40(byte[] packet, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(packet, offset, 5), 0);
  }
  public static long readInt48(byte[] packet, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(packet, offset, 6), 0);
  }
  public static long readInt56(byte[] packet, int offset)
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(packet, offset, 7), 0);
  }
  public static long readInt64(byte[] packet, int offset)
  {
    return ByteArrays2.toLong(packet, offset);
  }
  /**
   * Java bytes are signed, so the widened int lies in -128..127 and a stored 0xFF returns -1; this
   * is why readPrefixed8Counted masks the result with 0xFF.
   */
  public static int readByte(byte[] packet, int offset)
  {
    return packet[offset];
  }
  /**
   * The multi-byte stream readers consume bytes from the current stream position and throw when
   * one read delivers fewer than the needed bytes; see readFully.
   */
  public static int readUnsignedShort(ByteStream strm) throws Exception
  {
    return ByteArrays2.toInt(NumberCodec.readPadded4(strm, 2), 0);
  }
  public static int readInt24(ByteStream strm) throws Exception
  {
    return ByteArrays2.toInt(NumberCodec.readPadded4(strm, 3), 0);
  }
  public static long readUnsignedInt(ByteStream strm) throws Exception
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(strm, 4), 0);
  }
  public static long readInt40(ByteStream strm) throws Exception
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(strm, 5), 0);
  }
  public static long readInt48(ByteStream strm) throws Exception
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(strm, 6), 0);
  }
  public static long readInt56(ByteStream strm) throws Exception
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(strm, 7), 0);
  }
  public static long readInt64(ByteStream strm) throws Exception
  {
    return ByteArrays2.toLong(NumberCodec.readPadded8(strm, 8), 0);
  }
  /**
   * No end-of-stream check is made here: a negative result is passed on, and readPrefixed8 turns a
   * negative length into null.
   */
  public static int readByte(ByteStream strm)
  {
    return strm.readByte();
  }
  /**
   * The readPadded4 and readPadded8 overloads only fix the target width at 4 or 8 and pick the
   * helper that matches the source type.
   */
  private static byte[] readPadded4(ByteBuffer2 buf, int offset, int length)
  {
    return NumberCodec.readPaddedToWidth(buf, 4, offset, length);
  }
  private static byte[] readPadded4(byte[] packet, int offset, int length)
  {
    return NumberCodec.copyPaddedToWidth(packet, 4, offset, length);
  }
  private static byte[] readPadded4(ByteStream strm, int length) throws Exception
  {
    return NumberCodec.readFully(strm, 4, length);
  }
  private static byte[] readPadded8(ByteBuffer2 buf, int offset, int length)
  {
    return NumberCodec.readPaddedToWidth(buf, 8, offset, length);
  }
  private static byte[] readPadded8(byte[] packet, int offset, int length)
  {
    return NumberCodec.copyPaddedToWidth(packet, 8, offset, length);
  }
  private static byte[] readPadded8(ByteStream strm, int length) throws Exception
  {
    return NumberCodec.readFully(strm, 8, length);
  }
  // Places the bytes right-aligned in a zero-filled array of the given width
  private static byte[] readPaddedToWidth(ByteBuffer2 buf, int width, int offset, int length)
  {
    byte[] bytes = new byte[width];
    int i = 0;

    while (i < width) {
      bytes[i] = 0;
      ++i;
    }

    i = 0;

    // Source byte i goes to slot width-length+i: with width 8 and length 5, slots 3 to 7 are
    // filled and slots 0 to 2 stay zero. length must not exceed width, or the first index goes
    // negative and the array access throws.
    while (i < length) {
      bytes[width - length + i] = buf.getByte(offset + i);
      ++i;
    }

    return bytes;
  }
  /**
   * Same layout as readPaddedToWidth, read from a byte array instead; source[offset] through
   * source[offset+length-1] must lie inside the array, or the access throws
   * ArrayIndexOutOfBoundsException.
   */
  private static byte[] copyPaddedToWidth(byte[] source, int width, int offset, int length)
  {
    byte[] bytes = new byte[width];
    int i = 0;

    while (i < width) {
      bytes[i] = 0;
      ++i;
    }

    i = 0;

    while (i < length) {
      bytes[width - length + i] = source[offset + i];
      ++i;
    }

    return bytes;
  }
  /**
   * Reads length bytes into the tail of a zero-filled array of width bytes with a single strm.read
   * call.
   */
  private static byte[] readFully(ByteStream strm, int width, int length) throws Exception
  {
    byte[] bytes = new byte[width];
    int i = 0;

    while (i < width) {
      bytes[i] = 0;
      ++i;
    }

    i = strm.read(bytes, width - length, length);

    // The count returned by that one read must equal length. Any other count, shorter or negative,
    // throws, so callers get either a complete value or an exception.
    if (i != length) {
      throw new Exception("Cannot read value beyond end of stream.");
    }
    else {
      return bytes;
    }
  }
  /**
   * Sets the counter to offset+length, the position just after the block, before it fetches the
   * bytes, so the counter already points past the block if getBytes fails.
   */
  public static byte[] readBytesCounted (int length, ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set (offset + length);
    return buff.getBytes (offset, length);
  }
  public static byte[] readBytes(int length, ByteBuffer2 buff, int offset)
  {
    return buff.getBytes(offset, length);
  }
  /**
   * Each Tracked method runs its Counted twin with a fresh counter and returns only the decoded
   * value, so its result equals that of the plain read at the same offset.
   */
  public static int readUnsignedShortTracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    int r = readUnsignedShortCounted(buff, offset, ln);
    ln.get();
    return r;
  }

  /**
   * Each Counted reader sets ln to offset plus the field width, so offset 10 gives 12 here, and
   * the caller can continue parsing at ln.get().
   */
  public static int readUnsignedShortCounted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 2);
    return readUnsignedShort(buff, offset);
  }

  public static int readInt24Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    int r = readInt24Counted(buff, offset, ln);
    ln.get();
    return r;
  }

  public static int readInt24Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 3);
    return readInt24(buff, offset);
  }

  public static long readUnsignedIntCounted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 4);
    return readUnsignedInt(buff, offset);
  }
  public static long readUnsignedIntTracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readUnsignedIntCounted(buff, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt40Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 5);
    return readInt40(buff, offset);
  }
  public static long readInt40Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt40Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt48Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt48Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt48Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 6);
    return readInt48(buff, offset);
  }
  public static long readInt56Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 7);
    return readInt56(buff, offset);
  }
  public static long readInt56Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt56Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt64Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 8);
    return readInt64(buff, offset);
  }
  public static long readInt64Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt64Counted(buff, offset, ln);
    ln.get();
    return r;
  }

  public static int readByteTracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    int r = readByteCounted(buff, offset, ln);
    ln.get();
    return r;
  }
  public static int readByteCounted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    ln.set(offset + 1);
    return readByte(buff, offset);
  }
  public static byte[] readPrefixed16Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed16Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  /**
   * Reads a two-byte length, then that many bytes from where the counter now points. At offset 10
   * with a length of 5, ln becomes 12 after the prefix, bytes 12 to 16 are returned and ln ends at
   * 17.
   */
  public static byte[] readPrefixed16Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    int r = readUnsignedShortCounted(buff, offset, ln);
    return readBytesCounted(r, buff, ln.get(), ln);
  }
  public static byte[] readPrefixed24Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed24Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  /**
   * Same chaining with a three-byte length, so the body starts at offset+3.
   */
  public static byte[] readPrefixed24Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    int r = readInt24Counted(buff, offset, ln);
    return readBytesCounted(r, buff, ln.get(), ln);
  }
  /**
   * The unsigned four-byte length is narrowed to int before use, so a length such as 0x80000000
   * becomes Integer.MIN_VALUE.
   */
  public static byte[] readPrefixed32Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    int r = (int) readUnsignedIntCounted(buff, offset, ln);
    return readBytesCounted(r, buff, ln.get(), ln);
  }
  public static byte[] readPrefixed32Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed32Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  /**
   * The length byte is masked with 0xFF, so 0xC8 counts as 200 rather than -56, and the body
   * starts at offset+1.
   */
  public static byte[] readPrefixed8Counted(ByteBuffer2 buff, int offset, ByteCounter ln)
  {
    int r = readByteCounted(buff, offset, ln) & 0xFF;
    return readBytesCounted(r, buff, ln.get(), ln);
  }
  public static byte[] readPrefixed8Tracked(ByteBuffer2 buff, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed8Counted(buff, offset, ln);
    ln.get();
    return r;
  }
  public static byte[] readBytes(int length, byte[] packet, int offset)
  {
    return ByteArrays2.subarray(packet, offset, length);
  }
  /**
   * Array twin of the buffer version: ln is advanced to offset+length before the subarray is
   * taken.
   */
  public static byte[] readBytesCounted (int length, byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + length);
    return ByteArrays2.subarray(packet, offset, length);
  }

  /**
   * The byte-array Counted, Tracked and prefixed readers follow the same counter rules as the
   * buffer versions, including the 0xFF mask on the 8-bit length and the int cast of the 32-bit
   * length.
   */
  public static int readUnsignedShortCounted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 2);
    return readUnsignedShort(packet, offset);
  }

  public static int readInt24Counted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 3);
    return readInt24(packet, offset);
  }

  public static int readUnsignedShortTracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    int r = readUnsignedShortCounted(packet, offset, ln);
    ln.get();
    return r;
  }

  public static int readInt24Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    int r = readInt24Counted(packet, offset, ln);
    ln.get();
    return r;
  }

  public static long readUnsignedIntCounted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 4);
    return readUnsignedInt(packet, offset);
  }
  public static long readUnsignedIntTracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readUnsignedIntCounted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt40Counted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 5);
    return readInt40(packet, offset);
  }
  public static long readInt40Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt40Counted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt48Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt48Counted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt48Counted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 6);
    return readInt48(packet, offset);
  }
  public static long readInt56Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt56Counted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static long readInt56Counted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 7);
    return readInt56(packet, offset);
  }
  public static long readInt64Counted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 8);
    return readInt64(packet, offset);
  }
  public static long readInt64Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    long r = readInt64Counted(packet, offset, ln);
    ln.get();
    return r;
  }

  public static int readByteTracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    int r = readByteCounted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static int readByteCounted(byte[] packet, int offset, ByteCounter ln)
  {
    ln.set(offset + 1);
    return readByte(packet, offset);
  }

  public static byte[] readPrefixed16Counted(byte[] packet, int offset, ByteCounter ln)
  {
    int r = readUnsignedShortCounted(packet, offset, ln);
    return readBytesCounted(r, packet, ln.get(), ln);
  }
  public static byte[] readPrefixed16Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed16Counted(packet, offset, ln);
    ln.get();
    return r;
  }

  public static byte[] readPrefixed24Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed24Counted(packet, offset, ln);
    ln.get();
    return r;
  }

  public static byte[] readPrefixed24Counted(byte[] packet, int offset, ByteCounter ln)
  {
    int r = readInt24Counted(packet, offset, ln);
    return readBytesCounted(r, packet, ln.get(), ln);
  }
  public static byte[] readPrefixed32Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed32Counted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static byte[] readPrefixed32Counted(byte[] packet, int offset, ByteCounter ln)
  {
    // Same int cast of the four-byte length as in the buffer version, so 0x80000000 becomes
    // Integer.MIN_VALUE.
    int r = (int) readUnsignedIntCounted(packet, offset, ln);
    return readBytesCounted(r, packet, ln.get(), ln);
  }

  public static byte[] readPrefixed8Tracked(byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    byte[] r = readPrefixed8Counted(packet, offset, ln);
    ln.get();
    return r;
  }
  public static byte[] readPrefixed8Counted(byte[] packet, int offset, ByteCounter ln)
  {
    int r = readByteCounted(packet, offset, ln) & 0xFF;
    return readBytesCounted(r, packet, ln.get(), ln);
  }


  /**
   * Reads up to length bytes and may return fewer. For a length up to STREAM_READ_CHUNK it makes
   * one read into an array of exactly that size; a negative length throws
   * NegativeArraySizeException at that allocation.
   */
  public static byte[] readBytesFromStream(int length, ByteStream strm)
  {
    if (length <= STREAM_READ_CHUNK)
    {
      byte[] r = new byte[length];
      int read = strm.read(r, 0, length);
      // A short read is cut down to the count actually returned, so the array length tells the
      // caller how much arrived.
      if (read != length)
      {
        r = ByteArrays2.subarray(r, 0, read);
      }
      return r;
    }
    // Large lengths are read in chunks so that memory grows only with the data actually received
    ByteArrayOutputStream out = new ByteArrayOutputStream(STREAM_READ_CHUNK);
    byte[] chunk = new byte[STREAM_READ_CHUNK];
    int remaining = length;
    while (remaining > 0)
    {
      // Asks for at most one chunk at a time; for a length of 20000 the requests are 8192, 8192
      // and then 3616.
      int want = Math.min(remaining, chunk.length);
      int read = strm.read(chunk, 0, want);
      // A read of zero or less ends the loop, and only the bytes gathered so far are returned.
      if (read <= 0)
      {
        break;
      }
      out.write(chunk, 0, read);
      remaining -= read;
      // A read shorter than requested also ends the loop, so the result can be shorter than length
      // without any exception.
      if (read < want)
      {
        break;
      }
    }
    return out.toByteArray();
  }

  /**
   * The readLengthN methods are aliases for the stream integer readers of the same width.
   */
  public static int readLength16(ByteStream strm) throws Exception
  {
    return readUnsignedShort(strm);
  }
  public static int readLength24(ByteStream strm) throws Exception
  {
    return readInt24(strm);
  }
  public static long readLength32(ByteStream strm) throws Exception
  {
    return readUnsignedInt(strm);
  }
  public static long readLength40(ByteStream strm) throws Exception
  {
    return readInt40(strm);
  }
  public static long readLength48(ByteStream strm) throws Exception
  {
    return readInt48(strm);
  }
  public static long readLength56(ByteStream strm) throws Exception
  {
    return readInt56(strm);
  }
  public static long readLength64(ByteStream strm) throws Exception
  {
    return readInt64(strm);
  }
  public static int readLength8(ByteStream strm)
  {
    return readByte(strm);
  }

  /**
   * A short read of the prefix throws from readFully. A negative decoded length gives null and no
   * body is read; otherwise the body comes from readBytesFromStream and may be shorter than the
   * prefix says.
   */
  public static byte[] readPrefixed16(ByteStream strm) throws Exception
  {
    int len = readLength16(strm);
    if (len < 0)
    {
      return null;
    }
    else
    {
      return readBytesFromStream(len, strm);
    }
  }
  public static byte[] readPrefixed24(ByteStream strm) throws Exception
  {
    int len = readLength24(strm);
    if (len < 0)
    {
      return null;
    }
    else
    {
      return readBytesFromStream(len, strm);
    }
  }

  public static byte[] readPrefixed32(ByteStream strm) throws Exception
  {
    // The 32-bit length is cast to int first, so a decoded length of 0x80000000, for example,
    // turns negative and returns null.
    int len = (int) readLength32(strm);
    if (len < 0)
    {
      return null;
    }
    else
    {
      return readBytesFromStream(len, strm);
    }
  }

  /**
   * The length comes from readLength8 without a mask, so any negative value it returns gives null
   * instead of a body.
   */
  public static byte[] readPrefixed8(ByteStream strm)
  {
    int len = readLength8(strm);
    if (len < 0)
    {
      return null;
    }
    else
    {
      return readBytesFromStream(len, strm);
    }
  }
  /**
   * encodeInt32(int) uses fromInt, encodeInt64 uses fromLong and encodeByte(int) uses a plain
   * cast. Every other encoder runs fromUnsignedInt and, apart from encodeInt32(long), trims the
   * result to the field width.
   */
  public static byte[] encodeInt32 (int n)
  {
    return ByteArrays2.fromInt(n);
  }

  public static byte[] encodeInt16 (int n)
  {
    return ByteArrays2.trim(ByteArrays2.fromUnsignedInt(n), 2);
  }
  public static byte[] encodeInt64 (long n)
  {
    return ByteArrays2.fromLong(n);
  }
  public static byte[] encodeInt24 (long n)
  {
    return ByteArrays2.trim(ByteArrays2.fromUnsignedInt(n), 3);
  }
  /**
   * The width argument 8 / 4 evaluates to 2, the same width as the int overload uses.
   */
  public static byte[] encodeInt16 (long n)
  {
    return ByteArrays2.trim(ByteArrays2.fromUnsignedInt(n), 8 / 4);
  }
  public static byte[] encodeByte (long n)
  {
    return ByteArrays2.trim(ByteArrays2.fromUnsignedInt(n), 1);
  }
  public static byte[] encodeInt32 (long n)
  {
    return ByteArrays2.fromUnsignedInt(n);
  }
  /**
   * The cast keeps only the low eight bits, so 300 encodes as 44 (300 - 256) and -1 as 0xFF.
   */
  public static byte[] encodeByte(int n)
  {
    return new byte[] { (byte) n };
  }
  /**
   * Every ByteBuffer2 writer ends in stream.writeBytes, with one call per encoded field, in the
   * order the fields are written.
   */
  public static void writeBytes(byte[] b, ByteBuffer2 stream)
  {
    stream.writeBytes(b);
  }

  public static void writeInt32(int n, ByteBuffer2 stream)
  {
    writeBytes(encodeInt32(n), stream);
  }
  public static void writeInt16(int n, ByteBuffer2 stream)
  {
    writeBytes(encodeInt16(n), stream);
  }
  public static void writeInt64(long n, ByteBuffer2 stream)
  {
    writeBytes(encodeInt64(n), stream);
  }
  public static void writeInt24(long n, ByteBuffer2 stream)
  {
    writeBytes(encodeInt24(n), stream);
  }
  public static void writeInt16(long n, ByteBuffer2 stream)
  {
    writeBytes(encodeInt16(n), stream);
  }
  public static void writeByte(long n, ByteBuffer2 stream)
  {
    writeBytes(encodeByte(n), stream);
  }
  public static void writeInt32(long n, ByteBuffer2 stream)
  {
    writeBytes(encodeInt32(n), stream);
  }
  public static void writeByte(int n, ByteBuffer2 stream)
  {
    writeBytes(encodeByte(n), stream);
  }

  /**
   * Writes the body length first and then the body. With no cast, the return type of
   * ByteArrays.length decides which writeInt32 overload is used.
   */
  public static void writePrefixed32(byte[] b, ByteBuffer2 stream)
  {
    writeInt32(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

  public static void writePrefixed16(byte[] b, ByteBuffer2 stream)
  {
    writeInt16(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

  /**
   * writeInt64 has only a long overload, so the length is encoded through fromLong whatever its
   * integral type.
   */
  public static void writePrefixed64(byte[] b, ByteBuffer2 stream)
  {
    writeInt64(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  /**
   * writeInt24 has only a long overload, so the length goes through fromUnsignedInt trimmed to
   * three bytes.
   */
  public static void writePrefixed24(byte[] b, ByteBuffer2 stream)
  {
    writeInt24(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  /**
   * The (long) cast selects the long overload of writeInt16, so the prefix comes from
   * encodeInt16(long) rather than the int version; in every other respect this matches
   * writePrefixed16.
   */
  public static void writePrefixed162(byte[] b, ByteBuffer2 stream)
  {
    writeInt16((long) ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

  /**
   * The (long) cast routes the length through encodeByte(long), the trimmed fromUnsignedInt path,
   * while writePrefixed82 leaves the cast out.
   */
  public static void writePrefixed8(byte[] b, ByteBuffer2 stream)
  {
    writeByte((long) ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  /**
   * The (long) cast picks encodeInt32(long), which writes the fromUnsignedInt bytes untrimmed.
   */
  public static void writePrefixed322(byte[] b, ByteBuffer2 stream)
  {
    writeInt32((long) ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  /**
   * If ByteArrays.length returns an int, the prefix is a plain byte cast, so a 300-byte body gets
   * the prefix 44.
   */
  public static void writePrefixed82(byte[] b, ByteBuffer2 stream)
  {
    writeByte(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  /**
   * Copies b into packet at offset; the packet needs room for all of b from offset onward.
   */
  public static void writeBytesInto(byte[] b, byte[] packet, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeBytesIntoCounted(b, packet, offset, ln);
    ln.get();
  }

  /**
   * The counter is set only after the copy returns, to offset plus the body length: offset 4 and 3
   * bytes give 7.
   */
  public static void writeBytesIntoCounted(byte[] b, byte[] packet, int offset, ByteCounter ln)
  {
    ByteArrays2.copy(b, 0, packet, offset, ByteArrays.length(b));
    ln.set(ByteArrays.length(b) + offset);
  }

  /**
   * Every Into writer encodes the value and then copies it through writeBytesIntoCounted, so ln
   * ends just past however many bytes the encoder produced.
   */
  public static void writeInt32IntoCounted(int n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeInt32(n), stream, offset, ln);
  }


  /**
   * The Into writers without a counter parameter wrap their Counted twin with a fresh counter, so
   * only the packet contents change for the caller.
   */
  public static void writeInt32Into(int n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeInt32IntoCounted(n, stream, offset, ln);
    ln.get();
  }

  public static void writeInt16Into(int n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeInt16IntoCounted(n, stream, offset, ln);
    ln.get();
  }
  public static void writeInt16IntoCounted(int n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeInt16(n), stream, offset, ln);
  }

  public static void writeInt64IntoCounted(long n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeInt64(n), stream, offset, ln);
  }
  public static void writeInt64Into(long n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeInt64IntoCounted(n, stream, offset, ln);
    ln.get();
  }
  public static void writeInt24IntoCounted(long n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeInt24(n), stream, offset, ln);
  }

  public static void writeInt24Into(long n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeInt24IntoCounted(n, stream, offset, ln);
    ln.get();
  }

  public static void writeInt16Into(long n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeInt16IntoCounted(n, stream, offset, ln);
    ln.get();
  }

  public static void writeInt16IntoCounted(long n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeInt16(n), stream, offset, ln);
  }
  public static void writeByteInto(long n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeByteIntoCounted(n, stream, offset, ln);
    ln.get();
  }
  public static void writeByteIntoCounted(long n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeByte(n), stream, offset, ln);
  }
  public static void writeInt32Into(long n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeInt32IntoCounted(n, stream, offset, ln);
    ln.get();
  }
  public static void writeInt32IntoCounted(long n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeInt32(n), stream, offset, ln);
  }
  public static void writeByteIntoCounted(int n, byte[] stream, int offset, ByteCounter ln)
  {
    writeBytesIntoCounted(encodeByte(n), stream, offset, ln);
  }
  public static void writeByteInto(int n, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writeByteIntoCounted(n, stream, offset, ln);
    ln.get();
  }
  public static void writePrefixed32Into(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed32IntoCounted(b, stream, offset, ln);
    ln.get();
  }
  /**
   * The body is copied at ln.get(), the position just after the encoded prefix. If the prefix
   * encodes to 4 bytes at offset 4, a 3-byte body fills slots 8 to 10 and ln ends at 11.
   */
  public static void writePrefixed32IntoCounted(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeInt32IntoCounted(ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }
  public static void writePrefixed16Into(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed16IntoCounted(b, stream, offset, ln);
    ln.get();
  }
  public static void writePrefixed16IntoCounted(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeInt16IntoCounted(ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }
  public static void writePrefixed64IntoCounted(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeInt64IntoCounted(ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }
  public static void writePrefixed64Into(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed64IntoCounted(b, stream, offset, ln);
    ln.get();
  }
  public static void writePrefixed24IntoCounted(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeInt24IntoCounted(ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }

  public static void writePrefixed24Into(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed24IntoCounted(b, stream, offset, ln);
    ln.get();
  }

  /**
   * Differs from writePrefixed16IntoCounted only in the (long) cast, which selects the long
   * overload of writeInt16IntoCounted and so uses encodeInt16(long).
   */
  public static void writePrefixed16IntoCounted2 (byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeInt16IntoCounted((long) ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }

  public static void writePrefixed16Into2(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed16IntoCounted2(b, stream, offset, ln);
    ln.get();
  }
  /**
   * The (long) cast takes the encodeByte(long) path, while the variant with the 2 suffix omits it.
   */
  public static void writePrefixed8IntoCounted(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeByteIntoCounted((long) ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }

  public static void writePrefixed8Into(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed8IntoCounted(b, stream, offset, ln);
    ln.get();
  }

  public static void writePrefixed32IntoCounted2(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeInt32IntoCounted((long) ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }

  public static void writePrefixed32Into2(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed32IntoCounted2(b, stream, offset, ln);
    ln.get();
  }
  /**
   * With no cast, the type returned by ByteArrays.length picks the overload; for an int that is
   * the plain cast, which keeps only the low eight bits of the length.
   */
  public static void writePrefixed8IntoCounted2(byte[] b, byte[] stream, int offset, ByteCounter ln)
  {
    writeByteIntoCounted(ByteArrays.length(b), stream, offset, ln);
    writeBytesIntoCounted(b, stream, ln.get(), ln);
  }

  public static void writePrefixed8Into2(byte[] b, byte[] stream, int offset)
  {
    ByteCounter ln = new ByteCounter(0);
    writePrefixed8IntoCounted2(b, stream, offset, ln);
    ln.get();
  }
  /**
   * The ByteBuilder writers mirror the ByteBuffer2 ones, including the overload choices made by
   * the (long) casts, but send their bytes to a ByteBuilder.
   */
  public static void writeBytes(byte[] b, ByteBuilder stream)
  {
    stream.writeBytes(b);
  }

  public static void writeInt32(int n, ByteBuilder stream)
  {
    writeBytes(encodeInt32(n), stream);
  }
  public static void writeInt16(int n, ByteBuilder stream)
  {
    writeBytes(encodeInt16(n), stream);
  }
  public static void writeInt64(long n, ByteBuilder stream)
  {
    writeBytes(encodeInt64(n), stream);
  }
  public static void writeInt24(long n, ByteBuilder stream)
  {
    writeBytes(encodeInt24(n), stream);
  }
  public static void writeInt16(long n, ByteBuilder stream)
  {
    writeBytes(encodeInt16(n), stream);
  }
  public static void writeByte(long n, ByteBuilder stream)
  {
    writeBytes(encodeByte(n), stream);
  }
  public static void writeInt32(long n, ByteBuilder stream)
  {
    writeBytes(encodeInt32(n), stream);
  }
  public static void writeByte(int n, ByteBuilder stream)
  {
    writeBytes(encodeByte(n), stream);
  }

  public static void writePrefixed32(byte[] b, ByteBuilder stream)
  {
    writeInt32(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

  public static void writePrefixed16(byte[] b, ByteBuilder stream)
  {
    writeInt16(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

  public static void writePrefixed64(byte[] b, ByteBuilder stream)
  {
    writeInt64(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  public static void writePrefixed24(byte[] b, ByteBuilder stream)
  {
    writeInt24(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  public static void writePrefixed162(byte[] b, ByteBuilder stream)
  {
    writeInt16((long) ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

  public static void writePrefixed8(byte[] b, ByteBuilder stream)
  {
    writeByte((long) ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  public static void writePrefixed322(byte[] b, ByteBuilder stream)
  {
    writeInt32((long) ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }
  /**
   * Same uncast byte prefix as writePrefixed82 for ByteBuffer2.
   */
  public static void writePrefixed82(byte[] b, ByteBuilder stream)
  {
    writeByte(ByteArrays.length(b), stream);
    writeBytes(b, stream);
  }

}
