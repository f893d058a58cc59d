package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class HeartbeatAckChunk extends Chunk {

    /**
     * Always 4 bytes: type, a zero flag byte, and length 4 at offset 2, with no body.
     */
    public static byte[] encode(HeartbeatAckChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();
        ret.append((byte) chunk.getType());
        ret.append(( byte ) 0);
        ret.writeAt(2, ByteArrays2.fromInt16(4));

        return ret.toByteArray();
    }

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    /**
     * Ignores the input and never returns null.
     */
    public static HeartbeatAckChunk parse(byte[] bytes) {

        HeartbeatAckChunk ret = new HeartbeatAckChunk();
        return ret;
    }

    public HeartbeatAckChunk() {

        super.setFlag(false);

        super.type = ChunkType.shutdownAckType();
    }
}
