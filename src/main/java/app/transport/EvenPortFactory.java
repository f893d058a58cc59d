/*
 * Registry parser for even-port attributes; an exception while building one yields null instead.
 */
package app.transport;

final class EvenPortFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createEvenPort(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
