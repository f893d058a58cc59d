/*
 * Adapts SessionJsonCodec.newInitiatorHolder to ValueDelegate, so invoke() hands back the Flag
 * that factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherFlag extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public Flag encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        Flag returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newInitiatorHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
