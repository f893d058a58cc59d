package app.network;

/**
 * Appends text to a StringBuilder; the four-argument form appends a start-and-length run.
 */
public class TextUtil {

    public static void append(StringBuilder builder, String value) {
        builder.append(value);
    }

    public static void append(StringBuilder builder, char value) {
        builder.append(value);
    }

    public static void append(StringBuilder builder, String value, int start, int length) {
        builder.append(value, start, start + length);
    }
}
