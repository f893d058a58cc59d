/*
 * Encodes and decodes a fixed eight-byte shutdown chunk carrying one 32-bit cumulative TSN.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class ShutdownChunk extends Chunk {

    private long newCumulativeTsn;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(ShutdownChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append((byte) chunk.getType());
        ret.append(( byte ) 0);

        // length
        ret.append(ByteArrays2.fromInt16(8));

        // The type byte, flag byte and 16-bit length fill four bytes, so the TSN sits at offset 4,
        // where parse reads it.
        ret.append(ByteArrays2.fromUInt32(chunk.getNewCumulativeTsn()));

        return ret.toByteArray();
    }

    public long getNewCumulativeTsn() {
        return this.newCumulativeTsn;
    }

    public static ShutdownChunk parse(byte[] bytes) {

        ShutdownChunk ret = null;

        try {

            // The type and length bytes are not checked; a buffer too short for the TSN throws,
            // and parse returns null.
            ret = new ShutdownChunk(ByteArrays2.toUInt32(bytes, 4));
        } catch (Exception e1) {

        }

        return ret;
    }

    public ShutdownChunk(long newCumulativeTsn) {

        super.type = ChunkType.shutdownType();

        setNewCumulativeTsn(newCumulativeTsn);

        super.setFlag(false);
    }

    public void setNewCumulativeTsn(long newCumulativeTsn) {
        this.newCumulativeTsn = newCumulativeTsn;
    }
}
