/*
 * A media description whose parameter slot holds an association-usage string instead of media
 * formats. The constructor passes type, port and protocol to the base class and then stores the
 * usage. Five static accessors return fixed strings.
 */
package app.transport;

public class AssociatedMedia extends MediaDescription {
    public static String blankFirst() {
        return "";
    }

    public static String blankSecond() {
        return "";
    }

    public static String blankThird() {
        return "";
    }

    public static String blankFourth() {
        return "";
    }

    public static String blankFifth() {
        return "";
    }

    /**
     * The base constructor runs first, so a null mediaType or transportProtocol is reported before
     * a null usage.
     */
    public AssociatedMedia(String mediaType, int port, String transportProtocol, String associationUsage) throws Exception {
        super(mediaType, port, transportProtocol);
        if (associationUsage == null) {
            throw new Exception("associationUsage cannot be null.");
        }

        super.setParameters(associationUsage);
    }
}
