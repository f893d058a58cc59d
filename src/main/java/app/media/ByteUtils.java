/*
 * Converts little-endian bytes to and from 16-bit shorts and 32-bit floats at a given offset, with
 * bounds checked only by Java's array indexing.
 */
package app.media;

public class ByteUtils {
	public static short readShort(byte[] buffer, int offset) {
        // Masking with 0xff stops sign extension of each byte. For example, the bytes 0x34, 0x12
        // read as 0x1234.
        return (short)((buffer[offset + 0] & 0xff) << 0 |
			           (buffer[offset + 1] & 0xff) << 8);	
    }
	
	public static void writeShort(short shortValue, byte[] buffer, int offset) {
       buffer[offset + 0] = (byte)((shortValue >> 0) & 0xff);
       buffer[offset + 1] = (byte)((shortValue >> 8) & 0xff);
    }
	
	public static float readFloat(byte[] buffer, int offset) {
        // The float's raw IEEE 754 bits are assembled, so writeFloat followed by readFloat
        // round-trips exactly.
        return Float.intBitsToFloat((buffer[offset + 0] & 0xff) << 0 |
			                        (buffer[offset + 1] & 0xff) << 8 |
			                        (buffer[offset + 2] & 0xff) << 16 |
			                        (buffer[offset + 3] & 0xff) << 24);	
    }
	
	public static void writeFloat(float floatValue, byte[] buffer, int offset) {
		int intValue = Float.floatToIntBits(floatValue);
        buffer[offset + 0] = (byte)((intValue >> 0) & 0xff);
        buffer[offset + 1] = (byte)((intValue >> 8) & 0xff);
        buffer[offset + 2] = (byte)((intValue >> 16) & 0xff);
        buffer[offset + 3] = (byte)((intValue >> 24) & 0xff);
    }
}
