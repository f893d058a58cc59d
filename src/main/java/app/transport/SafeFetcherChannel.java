/*
 * Adapts SessionJsonCodec.newCandidateWrapper to ValueDelegate, so invoke() hands back a fresh
 * Channel from that factory.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherChannel extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public Channel encode()
    {
        // Stays null when the factory throws, because the empty catch drops the exception.
        Channel returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newCandidateWrapper();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
