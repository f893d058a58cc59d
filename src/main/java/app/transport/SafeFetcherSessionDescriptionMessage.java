/*
 * Adapts SessionJsonCodec.newCandidateHolder to ValueDelegate, so invoke() hands back the
 * SessionDescriptionMessage that factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherSessionDescriptionMessage extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public SessionDescriptionMessage encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception, so
        // callers must check for null.
        SessionDescriptionMessage returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newCandidateHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
