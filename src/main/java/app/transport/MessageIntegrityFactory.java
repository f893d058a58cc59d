/*
 * Registry parser giving a MessageIntegrity whose expected HMAC is the triplet's third element and
 * whose key is its first.
 */
package app.transport;

final class MessageIntegrityFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createMessageIntegrity(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
