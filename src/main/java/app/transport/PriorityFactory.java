/*
 * Registry parser for priority attributes; an exception while building one yields null instead.
 */
package app.transport;

final class PriorityFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createPriority(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
