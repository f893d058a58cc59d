package app.transport;

/**
 * The datagram message parse event holder class
 *
 */
public class MessageParser {
    /**
     * The parsing method fire event
     *
     * @param f
     * @return
     */
    public StunMessage parse(MessageParams f) {
        // Builds nothing, so createMessage returns null for this parser.
        return null;
    }
}
