/*
 * Registry parser for username attributes; an exception while building one yields null instead.
 */
package app.transport;

final class UsernameFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createUsername(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
