/*
 * Registry parser for lifetime attributes; an exception while building one yields null instead.
 */
package app.transport;

final class LifetimeFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createLifetime(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
