/*
 * Turns a boxed char into its one-character string; a null argument throws NullPointerException.
 */
package app.network;

public class CharToString {
    public static String toString(Character value) {
        return value.toString();
    }
}
