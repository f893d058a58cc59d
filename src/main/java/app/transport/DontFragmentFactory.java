/*
 * Registry parser for dont-fragment attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class DontFragmentFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createDontFragment(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
