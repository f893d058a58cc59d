/*
 * Wraps a state cookie as a type-7 parameter: encode serializes the payload behind a 16-bit type
 * and length and pads to four bytes, while parse and parse2 return the payload only as raw bytes,
 * so getting a StateCookie back takes StateCookie.parse on those bytes.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/**
 * Holds either a StateCookie or raw bytes. encode prefers the StateCookie when it is set.
 */
class StateCookieParameter extends Parameter {

    private StateCookie payload;

    private byte[] rawPayload;

    public static byte[] encode(StateCookieParameter chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(ParameterTypes.stateCookie));

        byte[] payload = null;
        if (chunk.getPayload() != null) {

            // A set StateCookie is re-encoded, with its HMAC computed again, on every call.
            payload = chunk.getPayload().toBytes();
        }
        else
            payload = chunk.getRawPayload();

        // The length counts the four header bytes plus the payload and is written before
        // SctpUtils.padTo4 runs, so it excludes any fill; a 26-byte payload gives 30.
        ret.append(ByteArrays2.fromInt16(ByteArrays.length(payload)+4));
        ret.append(payload);
        SctpUtils.padTo4(ret);

        return ret.toByteArray();
    }

    @Override
    public byte[] toBytes() {

        return encode(this);
    }

    public StateCookie getPayload() {

        return this.payload;
    }

    public byte[] getRawPayload() {

        return this.rawPayload;
    }

    /**
     * Takes len - 4 bytes from offset 4 as the raw payload. The result never holds a StateCookie.
     * A length under 4, or one beyond the buffer, throws, giving null.
     */
    public static StateCookieParameter parse(byte[] bytes) {

        StateCookieParameter ret = null;
        try {

            // A length of exactly 4 gives an empty raw payload, not null.
            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            byte[] payload = new byte[len-4];

            for (int i = 0; i < len-4; i++)
                payload[i] = bytes[i+4];

            ret = new StateCookieParameter(payload);
        }
        catch (Exception e1) {}

        return ret;
    }

    public static StateCookieParameter parse2(byte[] bytes, int at) {

        StateCookieParameter ret = null;
        try {

            byte[] b2 = new byte[ByteArrays.length(bytes)-at];

            // Copies from at to the end so parse sees the parameter header at offset 0; an offset
            // past the end throws and is caught here, giving null.
            for(int i = 0; i < ByteArrays.length(b2); i++) {
                b2[i] = bytes[at+i];
            }

            ret = parse(b2);
        }
        catch (Exception e1) {}

        return ret;
    }

    public StateCookieParameter(StateCookie payload) {

        super.type = ParameterTypes.stateCookie;

        setPayload(payload);
    }

    public StateCookieParameter(byte[] rawParams) {

        super.type = ParameterTypes.stateCookie;

        setRawPayload(rawParams);
    }

    public void setPayload(StateCookie payload) {
        this.payload = payload;
    }

    public void setRawPayload(byte[] rawPayload) {
        this.rawPayload = rawPayload;
    }
}
