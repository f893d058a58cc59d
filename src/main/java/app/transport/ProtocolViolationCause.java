/*
 * Represents error cause code 13 carrying opaque bytes: encode writes the code, the bytes and a
 * length, and parse copies back whatever follows the four-byte header.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class ProtocolViolationCause extends Cause {

    private byte[] causes;

    public byte[] getCauses() {

        return this.causes;
    }

    @Override
    public byte[] toBytes() {

        return encode(this);
    }

    public static byte[] encode(ProtocolViolationCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(chunk.type));

        if (chunk.getCauses() != null ) {

            ret.append(chunk.getCauses());
        }

        // The length stored at offset 2 is the buffer size plus 2, so five cause bytes give 2 + 5
        // + 2 = 9.
        ret.writeAt(2,
            ByteArrays2.fromInt16(ret.size()+2));

        return ret.toByteArray();
    }

    public static ProtocolViolationCause parse(byte[] bytes) {

        ProtocolViolationCause ret = null;

        try {

            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            byte[] causes = null;

            // A length of 4 or less leaves causes null; a buffer too short for the declared length
            // throws, and parse returns null.
            if (len > 4) {

                causes = new byte[len-4];
                for (int i=0;i<len-4;i++)
                    causes[i] = bytes[i+4];
            }

            ret = new ProtocolViolationCause(causes);
        }
        catch (Exception e1) {}

        return ret;
    }

    public ProtocolViolationCause() {

        super.type = 13;
    }

    public ProtocolViolationCause(byte[] causes) {

        super.type = 13;

        setCauses(causes);
    }

    public void setCauses(byte[] causes) {

        this.causes = causes;
    }
}
