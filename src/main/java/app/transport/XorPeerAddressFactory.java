/*
 * Parses a XOR-PEER-ADDRESS triplet through StunAttribute; any exception thrown by that creation
 * becomes a null result.
 */
package app.transport;

final class XorPeerAddressFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createXorPeerAddress(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
