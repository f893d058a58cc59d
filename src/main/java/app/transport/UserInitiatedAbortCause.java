/*
 * Encodes and parses a cause of type 12 whose body is an optional raw byte array: two-byte type,
 * two-byte length, then the bytes.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class UserInitiatedAbortCause extends Cause {

    private byte[] cookie;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    /**
     * A null cookie encodes as the 4-byte header only (length 4).
     */
    public static byte[] encode(UserInitiatedAbortCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(chunk.type));

        if (chunk.getCookie() != null)
            ret.append(chunk.getCookie());

        // The length is written after the body so it covers the whole cause, and the +2 counts the
        // length field itself; with a 3-byte cookie, size is 2+3, so the length is 7.
        ret.writeAt(2,
            ByteArrays2.fromInt16(ret.size()+2));

        return ret.toByteArray();
    }

    public byte[] getCookie() {

        return this.cookie;
    }

    /**
     * A length of 4 or less leaves the cookie null, so empty and absent cookies both come back
     * null.
     */
    public static UserInitiatedAbortCause parse(byte[] bytes) {

        UserInitiatedAbortCause ret = null;

        try {

            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            byte[] cookie = null;
            if (len > 4) {

                // Copies the len-4 bytes after the header; a declared length past the end of the
                // array throws, and parse returns null.
                cookie = new byte[len-4];
                for (int i=0;i<len-4;i++)
                    cookie[i] = bytes[i+4];
            }

            ret = new UserInitiatedAbortCause(cookie);
        }
        catch (Exception e1) {}

        return ret;
    }

    public UserInitiatedAbortCause() {

        super.type = 12;
    }

    public UserInitiatedAbortCause(byte[] cookie) {

        super.type = 12;

        setCookie(cookie);
    }

    public void setCookie(byte[] cookie) {

        this.cookie = cookie;
    }
}
