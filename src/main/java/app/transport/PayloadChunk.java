package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/**
 * Holds either a ChunkHeader or raw bytes. encode prefers the ChunkHeader when it is set.
 */
class PayloadChunk extends Parameter {

    private ChunkHeader payload;

    private byte[] rawPayload;

    public static byte[] encode(PayloadChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(ParameterTypes.unrecognizedParameter));

        byte[] payload = null;
        if (chunk.getPayload() != null) {

            payload = chunk.getPayload().toBytes();
        }
        else
            payload = chunk.getRawPayload();

        // The length is payload + 4 and is written before padTo4 runs, so it excludes any padding.
        // For example, a 10-byte payload gives length 14.
        ret.append(ByteArrays2.fromInt16(ByteArrays.length(payload)+4));
        ret.append(payload);
        SctpUtils.padTo4(ret);

        return ret.toByteArray();
    }

    @Override
    public byte[] toBytes() {

        return encode(this);
    }

    public ChunkHeader getPayload() {

        return this.payload;
    }

    public byte[] getRawPayload() {

        return this.rawPayload;
    }

    /**
     * Takes len - 4 bytes from offset 4 as the raw payload. The result never holds a ChunkHeader.
     * A length under 4, or one beyond the buffer, throws, giving null.
     */
    public static PayloadChunk parse(byte[] bytes) {

        PayloadChunk ret = null;
        try {

            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            byte[] payload = new byte[len-4];

            for (int i = 0; i < len-4; i++)
                payload[i] = bytes[i+4];

            ret = new PayloadChunk(payload);
        }
        catch (Exception e1) {}

        return ret;
    }

    /**
     * Parses from at by copying the tail first. Any failure returns null.
     */
    public static PayloadChunk parse2(byte[] bytes, int at) {

        PayloadChunk ret = null;
        try {

            byte[] b2 = new byte[ByteArrays.length(bytes)-at];

            for(int i = 0; i < ByteArrays.length(b2); i++) {
                b2[i] = bytes[at+i];
            }

            ret = parse(b2);
        }
        catch (Exception e1) {}

        return ret;
    }

    public PayloadChunk(ChunkHeader payload) {

        super.type = ParameterTypes.unrecognizedParameter;

        setPayload(payload);
    }

    public PayloadChunk(byte[] rawParams) {

        super.type = ParameterTypes.unrecognizedParameter;

        setRawPayload(rawParams);
    }

    public void setPayload(ChunkHeader payload) {
        this.payload = payload;
    }

    public void setRawPayload(byte[] rawPayload) {
        this.rawPayload = rawPayload;
    }
}
