/*
 * Registry parser for channel-number attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class ChannelNumberFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createChannelNumber(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
