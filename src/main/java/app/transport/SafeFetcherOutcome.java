/*
 * Adapts SessionJsonCodec.newStateHolder to ValueDelegate, so invoke() hands back the Outcome that
 * factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherOutcome extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public Outcome encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        Outcome returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newStateHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
