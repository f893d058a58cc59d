/*
 * Registry parser for alternate-server attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class AlternateServerFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createAlternateServer(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
