/*
 * Comparator-like object that reports every pair of objects as equal by returning 0.
 */
package app.network;

public class ZeroComparator {
    public int compare(Object lhs, Object rhs) {
        return 0;
    }
}
