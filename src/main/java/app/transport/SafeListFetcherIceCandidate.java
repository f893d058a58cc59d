/*
 * Hands out an IceCandidate from SessionJsonCodec.newCandidateModeHolder for list reading.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeListFetcherIceCandidate extends ValueDelegate
{
    @Override
    public Object invoke()
    {
        IceCandidate returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newCandidateModeHolder();
        }
        catch (final Exception ex)
        {
        }
        // Same codec call as SafeFetcherIceCandidate; null when it throws.
        return returnValue;
    }
}
