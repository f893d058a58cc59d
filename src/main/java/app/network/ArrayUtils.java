package app.network;

/** String array ranges (used by app.transport's SDP parsers). */
public class ArrayUtils {

    public static String[] copyRange(String[] array, int start, int count) {
        return java.util.Arrays.copyOfRange(array, start, start + count);
    }

    public static String[] copyFrom(String[] array, int start) {
        return java.util.Arrays.copyOfRange(array, start, array.length);
    }
}
