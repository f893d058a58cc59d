package app.network;

import java.io.ByteArrayInputStream;

/**
 * Reads a byte array front to back.
 */
public class ByteStream extends ByteArrayInputStream {

    public ByteStream(byte[] data) {
        super(data);
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at the end.
     */
    public int readByte() {
        return read();
    }
}
