/*
 * Parses a XOR-RELAYED-ADDRESS triplet through StunAttribute; any exception thrown by that
 * creation turns into a null result.
 */
package app.transport;

final class XorRelayedAddressFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createXorRelayedAddress(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
