package app.network;

/**
 * Culture-invariant text of an int, and boxing, under the names its callers use.
 */
public class Integers {

    public static String toString(int value) {
        return Integer.toString(value);
    }

    public static String toString(Integer value) {
        return value.toString();
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String toText(int value) {
        return Integer.toString(value);
    }

    public static String asString(int value) {
        return Integer.toString(value);
    }

    public static String key(Integer value) {
        return value.toString();
    }

    public static String toKey(Integer value) {
        return value.toString();
    }

    /**
     * Text of the value, the same key that asString gives.
     */
    public static String box(int value) {
        return Integer.toString(value);
    }

    public static Integer wrap(int value) {
        return Integer.valueOf(value);
    }
}
