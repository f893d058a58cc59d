/*
 * Turns a boxed Float into its Float.toString text.
 */
package app.network;

public class FloatFormat {
public static String toText(Float value) {
	return value.toString();
	}
}
