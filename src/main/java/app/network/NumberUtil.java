/*
 * Parses text in a radix: parseInt("ff", 16) returns 255.
 */
package app.network;

public class NumberUtil {

    public static int parseInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }
}
