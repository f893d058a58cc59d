/*
 * Returns the CRC-32 of a whole byte array, computed by java.util.zip.CRC32, as a non-negative
 * long.
 */
package app.transport;

import java.util.zip.CRC32;

public class Checksum {
    public Checksum() {
        super();
    }

    public static long computeCrc32(byte[] byteArray) {
        CRC32 crc = new CRC32();
        crc.update(byteArray);
        return crc.getValue();
    }
}
