/*
 * Represents error cause code 3 with a 32-bit cookie lifespan, encoded as an eight-byte block of
 * the code, a fixed length of 8 and the lifespan, and parsed back from offset 4.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.NullableLong;

class StaleCookieErrorCause extends Cause {

    private long cookieLifespan;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(StaleCookieErrorCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();
        ret.append(ByteArrays2.fromInt16(chunk.type));
        ret.append(ByteArrays2.fromInt16(8));
        ret.append(ByteArrays2.fromUInt32(chunk.getCookieLifespan ()));
        return ret.toByteArray();
    }

    public long getCookieLifespan() {
        return this.cookieLifespan;
    }

    public static StaleCookieErrorCause parse(byte[] bytes) {

        StaleCookieErrorCause ret = null;

        try {

            // A buffer too short for the lifespan makes parse return null.
            ret = new StaleCookieErrorCause(new NullableLong(ByteArrays2.toUInt32(bytes, 4)));
        } catch (Exception e1) {

        }

        return ret;
    }

    public StaleCookieErrorCause(NullableLong cookieLifespan) {

        super.type = 3;

        // An absent NullableLong is stored as 0, so a lifespan of 0 and a missing one encode the
        // same.
        setCookieLifespan(cookieLifespan.isPresent() ?
                cookieLifespan.getValue() : 0l);
    }

    public void setCookieLifespan(long cookieLifespan) {
        this.cookieLifespan = cookieLifespan;
    }
}
