/*
 * Hands out a SessionDescription built by SessionJsonCodec.newCandidateEntryHolder each time
 * invoke runs.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherSessionDescription extends ValueDelegate
{
    @Override
    public Object invoke()
    {
        SessionDescription returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newCandidateEntryHolder();
        }
        catch (final Exception ex)
        {
        }
        // Stays null when the codec call throws, since nothing is rethrown.
        return returnValue;
    }
}
