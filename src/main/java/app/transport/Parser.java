package app.transport;

/**
 * A class for STUN attribute parsers.
 */
public class Parser {
    
    /**
     * @param value Attribute parts.
     * @return StunAttribute.
     */
    public StunAttribute parse(Triplet value) {
        return null;
    }
}
