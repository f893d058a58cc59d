/*
 * Checks big-endian integer reads and writes in ByteCodec and NumberCodec over raw arrays,
 * ByteBuffer2 and ByteStream. Each test builds input bytes, calls the codec and compares the
 * result with hand-computed values. The write test then reads its own output back with one shared
 * ByteCounter, which each Advancing read moves past the field it consumed, so the position must
 * end exactly at the array length. The last test pins down how each source reports input that runs
 * short.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ByteCodecTest {

    /**
     * The last byte has its top bit set, so reads that cover it show whether the result is
     * unsigned: read as a long, 0x05060788 stays positive instead of sign-extending.
     */
    private static final byte[] BYTES = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, (byte) 0x88 };

    @Test
    public void bigEndianReads() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(BYTES);
        assertEquals(0x0102, ByteCodec.readUShort(BYTES, 0));
        assertEquals(0x0102, ByteCodec.readUShort(buffer, 0));
        assertEquals(0x010203, ByteCodec.readUInt24(BYTES, 0));
        assertEquals(0x010203, ByteCodec.readUInt24(buffer, 0));
        assertEquals(0x010203, ByteCodec.readUInt24(new ByteStream(BYTES)));
        assertEquals(0x0102030405L, ByteCodec.readUInt40(BYTES, 0));
        assertEquals(0x0102030405060788L, ByteCodec.readLong(buffer, 0));
        assertEquals(0x05060788L, ByteCodec.readUInt32(BYTES, 4));
        assertEquals(0x0304, NumberCodec.readUnsignedShort(buffer, 2));
        // A single high byte in the low position must give 136, not a negative number, so the byte
        // has to be masked before it is combined.
        assertEquals(0x88, ByteCodec.readUShort(new byte[] { 0, (byte) 0x88 }, 0));
        // Four 0xFF bytes must read as 4294967295 rather than -1, which is why the 32-bit read
        // returns a long.
        assertEquals(0xFFFFFFFFL, ByteCodec.readUInt32(new byte[] { -1, -1, -1, -1 }, 0));
    }

    @Test
    public void bigEndianWritesReadBack() {
        ByteBuffer2 buffer = new ByteBuffer2();
        ByteCodec.writeUInt24(0x0A0B0C, buffer);
        NumberCodec.writeInt16(0x1234, buffer);
        NumberCodec.writeInt32(0xCAFEBABEL, buffer);
        // -2 written as eight bytes is seven 0xFF bytes followed by 0xFE, the tail of the expected
        // array below.
        ByteCodec.writeLongWide(-2L, buffer);
        byte[] bytes = buffer.toArray();
        assertArrayEquals(new byte[] { 0x0A, 0x0B, 0x0C, 0x12, 0x34, (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE,
                -1, -1, -1, -1, -1, -1, -1, -2 }, bytes);
        // Each Advancing read adds its width to the counter: 3, then 2, 4 and 8, ending at 17, the
        // array length.
        ByteCounter position = new ByteCounter(0);
        assertEquals(0x0A0B0C, ByteCodec.readUInt24Advancing(bytes, 0, position));
        assertEquals(0x1234, ByteCodec.readUShortAdvancing(bytes, position.get(), position));
        assertEquals(0xCAFEBABEL, ByteCodec.readUInt32Advancing(bytes, position.get(), position));
        assertEquals(-2L, ByteCodec.readLongAdvancing(bytes, position.get(), position));
        assertEquals(bytes.length, position.get());
        // 300 is 0x012C; the 16-bit encoding keeps both bytes, while the single-byte encoding
        // keeps only the low byte 0x2C.
        assertArrayEquals(new byte[] { 0x01, 0x2C }, NumberCodec.encodeInt16(300));
        assertArrayEquals(new byte[] { 0x2C }, NumberCodec.encodeByte(300));
    }

    @Test
    public void unsignedWritesTakeTheirWidthAndReadBack() {
        ByteBuffer2 buffer = new ByteBuffer2();
        ByteCodec.writeUInt32(0xCAFEBABEL, buffer);
        ByteCodec.writeUInt40(0x0102030405L, buffer);
        byte[] bytes = buffer.toArray();
        // Four bytes for the 32-bit value plus five for the 40-bit one.
        assertEquals(9, bytes.length);
        assertEquals(0xCAFEBABEL, ByteCodec.readUInt32(bytes, 0));
        assertEquals(0x0102030405L, ByteCodec.readUInt40(bytes, 4));
        byte[] into = new byte[4];
        ByteCodec.putUInt32(0x11223344L, into, 0);
        assertEquals(0x11223344L, ByteCodec.readUInt32(into, 0));
    }

    @Test
    public void readsPastTheEndThrow() {
        // A two-byte read from a one-byte array fails with the array's own index exception.
        try {
            ByteCodec.readUShort(new byte[] { 1 }, 0);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            ByteCodec.readUInt24(new ByteBuffer2(new byte[] { 1, 2 }), 0);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // Streams report a short read with their own message, unlike arrays and buffers.
        try {
            ByteCodec.readUInt32(new ByteStream(new byte[] { 1, 2, 3 }));
            fail();
        } catch (Exception expected) {
            assertEquals("Cannot read value beyond end of stream.", expected.getMessage());
        }
        // Asking a stream for 5 bytes when only 2 remain returns those 2 rather than throwing.
        assertArrayEquals(new byte[] { 1, 2 }, ByteCodec.readBytesFromStream(5, new ByteStream(new byte[] { 1, 2 })));
    }
}
