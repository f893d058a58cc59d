/*
 * Thin static wrappers over java.lang.Math for int, long, float and double, with the same overflow
 * and rounding behaviour.
 */
package app.network;

public class MathUtil {

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static long max(long a, long b) {
        return Math.max(a, b);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static double max(double a, double b) {
        return Math.max(a, b);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static long min(long a, long b) {
        return Math.min(a, b);
    }

    public static float min(float a, float b) {
        return Math.min(a, b);
    }

    public static double min(double a, double b) {
        return Math.min(a, b);
    }

    /**
     * Math.abs of Integer.MIN_VALUE is still Integer.MIN_VALUE, because its positive counterpart
     * does not fit in an int.
     */
    public static int abs(int a) {
        return Math.abs(a);
    }

    public static long abs(long a) {
        return Math.abs(a);
    }

    public static double abs(double a) {
        return Math.abs(a);
    }

    public static double ceil(double a) {
        return Math.ceil(a);
    }

    public static double ceiling(double a) {
        return Math.ceil(a);
    }

    public static double floor(double a) {
        return Math.floor(a);
    }

    /**
     * Rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
     */
    public static long round(double a) {
        return Math.round(a);
    }

    public static double pow(double a, double b) {
        return Math.pow(a, b);
    }

    /**
     * Returns the smaller argument, so limit(10, 3) caps 10 at 3.
     */
    public static int limit(int a, int b) {
        return Math.min(a, b);
    }
}
