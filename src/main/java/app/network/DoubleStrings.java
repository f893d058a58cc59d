/*
 * Turns a boxed double into its string form; a null argument throws NullPointerException.
 */
package app.network;

public class DoubleStrings {
    public static String toString(Double value) {
        return value.toString();
    }
}
