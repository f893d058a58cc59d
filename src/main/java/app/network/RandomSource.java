/*
 * Wraps one java.util.Random per instance to produce ints, bytes, doubles, and strings of letters
 * and digits.
 */
package app.network;

import java.util.Random;

/**
 * Pseudo-random numbers, bytes and strings.
 */
public class RandomSource {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final Random random = new Random();

    /**
     * min is inclusive and max exclusive.
     */
    public int nextIntInRange(int min, int max) {
        // max - min must be positive or Random.nextInt throws; for min 5 and max 10 it adds 0 to
        // 4, giving 5 to 9.
        return min + random.nextInt(max - min);
    }

    public int nextInt() {
        return random.nextInt();
    }

    public int nextIntBound(int bound) {
        return random.nextInt(bound);
    }

    public void nextBytes(byte[] data) {
        random.nextBytes(data);
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public String nextString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 in CHARS; a length of 0 or less
            // yields an empty string.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
