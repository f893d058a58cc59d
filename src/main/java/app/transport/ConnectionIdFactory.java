/*
 * Registry parser for connection-id attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class ConnectionIdFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createConnectionId(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
