/*
 * Builds a realm attribute from a triplet through StunAttribute.createRealm, returning null when
 * that call throws.
 */
package app.transport;

final class RealmFactory extends Parser {
    @Override
    public StunAttribute parse(Triplet triplet) {
        StunAttribute attribute = null;
        try {
            attribute = StunAttribute.createRealm(triplet);
        } catch (Exception exception1) {
            // Ignore
        }
        return attribute;
    }
}
