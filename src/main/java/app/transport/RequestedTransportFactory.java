/*
 * Registry parser for requested-transport attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class RequestedTransportFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createRequestedTransport(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
