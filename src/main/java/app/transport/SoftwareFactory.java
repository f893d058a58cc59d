/*
 * Builds a software STUN attribute from a triplet, returning null whenever
 * StunAttribute.createSoftware throws.
 */
package app.transport;

final class SoftwareFactory extends Parser {
    @Override
    public StunAttribute parse(Triplet triplet) {
        StunAttribute attribute = null;
        try {
            attribute = StunAttribute.createSoftware(triplet);
        } catch (Exception exception1) {
            // Ignore
        }
        return attribute;
    }
}
