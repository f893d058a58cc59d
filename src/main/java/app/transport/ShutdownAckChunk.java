/*
 * Builds and reads the SHUTDOWN ACK chunk, which is only its four-byte header; parse ignores its
 * bytes and returns a new chunk.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class ShutdownAckChunk extends Chunk {

    public static byte[] encode(ShutdownAckChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();
        ret.append((byte) chunk.getType());
        ret.append(( byte ) 0);
        // Writes the length field at offset 2 as 4, the header alone, so no value follows.
        ret.writeAt(2, ByteArrays2.fromInt16(4));

        return ret.toByteArray();
    }

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static ShutdownAckChunk parse(byte[] bytes) {

        ShutdownAckChunk ret = new ShutdownAckChunk();
        return ret;
    }

    public ShutdownAckChunk() {

        super.setFlag(false);

        super.type = ChunkType.shutdownAckType();
    }
}
