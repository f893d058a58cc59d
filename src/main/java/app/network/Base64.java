/*
 * Converts between byte arrays and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/' with '=' padding. A static block builds a reverse lookup table from the alphabet once, and
 * decode uses it to map each character back to its six-bit value. encode indexes the alphabet
 * directly. Two small helpers parse an integer in a given radix and widen a char to its numeric
 * code.
 */
package app.network;

public class Base64 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code. Slots for characters outside the alphabet, including '=', stay 0,
     * so padding characters read as zero bits.
     */
    private static int[] DECODE_TABLE = new int[128];

    static {
        for (int i = 0; i < ALPHABET.length; i ++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }

    }

    // Methods

    public static int parseInt(String value, int radix) {
        return Integer.valueOf(value, radix);
    }

    public static int charToInt(char value) {
        return value;
    }

    public static byte[] decode(String data) {
        int pad = data.endsWith("==") ? 2 : data.endsWith("=") ? 1 : 0;

        // Output length is three bytes per four characters, minus one per trailing '='. For
        // example, 8 characters ending in "==" give 8*3/4-2 = 4 bytes.
        byte[] decoded = new byte[data.length() * 3 / 4 - pad];

        for (int in = 0, out = 0; in < data.length(); in += 4) {
            int sextet = DECODE_TABLE[data.charAt(in)];
            int nextSextet = DECODE_TABLE[data.charAt(in + 1)];

            decoded[out++] = (byte)((sextet << 2 | nextSextet >> 4) & 0xFF);

            // These checks stop the loop once the last real byte is written, so the padding
            // positions of a final group are never turned into bytes.
            if(out >= decoded.length) break;

            sextet = DECODE_TABLE[data.charAt(in + 2)];

            decoded[out++] = (byte)((nextSextet << 4 | sextet >> 2) & 0xFF);

            if(out >= decoded.length) break;

            nextSextet = DECODE_TABLE[data.charAt(in + 3)];

            decoded[out++] = (byte)((sextet << 6 | nextSextet) & 0xFF);
        }

        return decoded;
    }

    public static String encode(byte[] in) {
        int iLen = in.length;
        // Rounds up to whole four-character groups: 4 input bytes give (4+2)/3*4 = 8 characters.
        int oDataLen = (iLen + 2) / 3 * 4;
        char[] out = new char[oDataLen];
        int op = 0;

        for (int ip = 0; ip < iLen; ) {

            byte byte1 = in[ip++];
            // Bytes missing from the last group count as zero, and the characters they produce are
            // overwritten with '=' below.
            byte byte2 = ip < iLen ? in[ip++] : 0;
            byte byte3 = ip < iLen ? in[ip++] : 0;

            out[op++] = ALPHABET[byte1 >> 2 & 0x3f];
            out[op++] = ALPHABET[(byte1 << 4 | (byte2 & 0xff) >> 4) & 0x3f];
            out[op++] = ALPHABET[(byte2 << 2 | (byte3 & 0xff) >> 6) & 0x3f];
            out[op++] = ALPHABET[byte3 & 0x3f];
        }

        // Case 1 falls through into case 2. One leftover byte therefore replaces the last two
        // characters with '=', and two leftover bytes replace only the last one.
        switch(iLen % 3) {
            case 1:
                out[--op] = '=';
            case 2:
                out[--op] = '=';
        }

        return new String(out);
    }
}
