/*
 * Represents an error cause that embeds a whole chunk: encode writes the cause code, a length and
 * the chunk's bytes, and parse rebuilds the chunk with Chunk.parse from past the four-byte header.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.Log2;

class UnrecognizedChunkTypeCause extends Cause {

    private Chunk chunk;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(UnrecognizedChunkTypeCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(chunk.type));

        // If the chunk is null or its encoding throws, a warning is logged and only the two code
        // bytes are returned.
        try {

            byte[] bytes = chunk.getChunk().toBytes();

            ret.append(ByteArrays2.fromInt16(ByteArrays.length(bytes)+4));

            ret.append(bytes);
        }
        catch (Exception e1) {

            Log2.logWarn("SCTP: could not process bytes of an unknown chunk");
        }

        return ret.toByteArray();
    }

    public Chunk getChunk() {
        return this.chunk;
    }

    public static UnrecognizedChunkTypeCause parse(byte[] bytes) {

        UnrecognizedChunkTypeCause ret = null;

        try {

            Chunk ch = Chunk.parse(bytes, 4);
            ret = new UnrecognizedChunkTypeCause(ch);

        }
        catch (Exception e1) {}

        return ret;
    }

    public UnrecognizedChunkTypeCause(Chunk chunk) {

        // The cause code is the current value of ChunkTypes.cookieEchoChunk.
        super.type = ChunkTypes.cookieEchoChunk;

        setChunk(chunk);
    }

    public void setChunk(Chunk chunk) {
        this.chunk = chunk;
    }
}
