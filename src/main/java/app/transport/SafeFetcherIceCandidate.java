/*
 * Adapts SessionJsonCodec.newCandidateModeHolder to ValueDelegate, so invoke() hands back the
 * IceCandidate that factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherIceCandidate extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public IceCandidate encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        IceCandidate returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newCandidateModeHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
