/*
 * Registry parser for error-code attributes; an exception while building one yields null instead.
 */
package app.transport;

final class ErrorCodeFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createErrorCode(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
