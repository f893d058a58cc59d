/*
 * Supplies the three orientation names as fixed strings through static methods, so callers share
 * one spelling of each.
 */
package app.transport;

public abstract class Orientations {
    /**
     * @return landscape.
     */
    public static String landscape() {
        return "landscape";
    }

    /**
     * @return portrait.
     */
    public static String portrait() {
        return "portrait";
    }

    /**
     * @return seascape.
     */
    public static String seascape() {
        return "seascape";
    }
}
