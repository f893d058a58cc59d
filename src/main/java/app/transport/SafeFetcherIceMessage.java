/*
 * Adapts SessionJsonCodec.newCandidateListHolder to ValueDelegate, so invoke() hands back the
 * IceMessage that factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherIceMessage extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public IceMessage encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        IceMessage returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newCandidateListHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
