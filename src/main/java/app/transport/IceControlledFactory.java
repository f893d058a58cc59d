/*
 * Registry parser for ICE-CONTROLLED attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class IceControlledFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createIceControlled(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
