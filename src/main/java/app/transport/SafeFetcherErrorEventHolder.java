/*
 * Adapts SessionJsonCodec.newErrorHolder to ValueDelegate, so invoke() hands back a fresh
 * ErrorEventHolder from that factory.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherErrorEventHolder extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public ErrorEventHolder encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        ErrorEventHolder returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newErrorHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
