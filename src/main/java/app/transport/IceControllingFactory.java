/*
 * Registry parser for ICE-CONTROLLING attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class IceControllingFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createIceControlling(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
