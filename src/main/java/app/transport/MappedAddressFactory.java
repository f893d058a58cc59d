/*
 * Registry parser for mapped-address attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class MappedAddressFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createMappedAddress(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
