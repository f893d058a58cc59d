/*
 * Supplies a shared empty-string value; Origin uses it as its starting network type.
 */
package app.transport;

public abstract class EmptyStrings {
    /**
     * @return string.
     */
    public static String empty() {
        return "";
    }
}
