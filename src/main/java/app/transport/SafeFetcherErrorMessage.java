/*
 * Adapts SessionJsonCodec.newCandidateSetHolder to ValueDelegate, so invoke() hands back the
 * ErrorMessage that factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherErrorMessage extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public ErrorMessage encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        ErrorMessage returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newCandidateSetHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
