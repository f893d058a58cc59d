/*
 * Parses a triplet into an unknown-attributes attribute through
 * StunAttribute.createUnknownAttributes, returning null instead of throwing on failure.
 */
package app.transport;

final class UnknownAttributesFactory extends Parser {
    @Override
    public StunAttribute parse(Triplet triplet) {
        StunAttribute attribute = null;
        try {
            attribute = StunAttribute.createUnknownAttributes(triplet);
        } catch (Exception exception1) {
            // Ignore
        }
        return attribute;
    }
}
