/*
 * Registry parser building an XorMappedAddress from the triplet's third and second elements;
 * exceptions yield null.
 */
package app.transport;

final class XorMappedAddressFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createXorMappedAddress(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
