/*
 * Combines or splits Delegates through their own merge and split methods. merge returns target
 * when multicast is null and returns multicast unchanged when target is null; split requires a
 * non-null target.
 */
package app.network;

public class NodeUtils {

    // Public
    public static Delegates merge(Delegates target, Delegates multicast) {
        if (target != null) {
            if (multicast == null) {
                multicast = target;
            } else {
                multicast = target.merge(multicast);
            }
        }

        return multicast;
    }

    public static Delegates split(Delegates target, Delegates multicast) {
        return target.split(multicast);
    }

}
