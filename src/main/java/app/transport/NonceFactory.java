/*
 * Registry parser for nonce attributes; an exception while building one yields null instead.
 */
package app.transport;

final class NonceFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createNonce(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
