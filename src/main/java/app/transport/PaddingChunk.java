/*
 * Encodes and decodes a padding chunk: the constructor accepts a size, encode writes a four-byte
 * header and zero fill up to that size, and parse rebuilds the chunk from the 16-bit size at
 * offset 2.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class PaddingChunk extends Chunk {

    private int paddingSize = 4;

    public static byte[] encode(PaddingChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(( byte ) chunk.getLength());
        ret.append(( byte ) 0);

        // padding size
        ret.append(ByteArrays2.fromInt16(chunk.paddingSize));

        int size = chunk.paddingSize;

        // take away the chunk's length
        size -= 4;

        int amount = 4;
        byte[] next = new byte[amount];
        // A size of 12 leaves 8 after the header, so two four-byte zero blocks are appended.
        while (size > 0) {
            ret.append(next);
            size -= amount;
        }

        return ret.toByteArray();
    }

    @Override
    public byte[] toBytes() {

        return encode(this);
    }

    public static PaddingChunk parse(byte[] bytes) {

        PaddingChunk  ret = null;
        try {

            // A rejected size throws, and parse then returns null.
            ret = new PaddingChunk(ByteArrays2.toUnsignedShort(bytes, 2));
        } catch (Exception e) {

        }

        return ret;
    }

    public PaddingChunk(
            int paddingSize) throws Exception {

        // Only multiples of four from 4 to 65532 pass.
        if (paddingSize <= 3 || paddingSize >= 65536 || paddingSize % 4 != 0)
            throw new Exception("Valid padding chunk size is between 4 and 65536 bytes");

        this.paddingSize = paddingSize;

        super.length = ChunkType.getReservedType();
    }
}
