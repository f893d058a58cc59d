/*
 * Encodes and decodes a four-byte shutdown-complete chunk whose only content is a flag held in
 * this class's own field.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class ShutdownCompleteChunk extends Chunk {

    private boolean flag;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(ShutdownCompleteChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append((byte) chunk.getType());

        ret.append(chunk.getFlag() ? (byte) 1 : (byte) 0);

        ret.writeAt(2, ByteArrays2.fromInt16(4));

        return ret.toByteArray();
    }

    public boolean getFlag() {
        return this.flag;
    }

    public static ShutdownCompleteChunk parse(byte[] bytes) {

        ShutdownCompleteChunk ret = null;

        try {

            // Only a second byte equal to exactly 1 counts as set; 3, for instance, reads as
            // false.
            ret = new ShutdownCompleteChunk((bytes[1] == 1));
        }
        catch (Exception e1) {}

        return ret;
    }

    public ShutdownCompleteChunk(boolean flag) {

        // Clears the inherited flag through Chunk's version, while this class's own flag field
        // holds the value that encode writes.
        super.setFlag(false);

        super.type = ChunkType.shutdownCompleteType();

        this.flag = flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
