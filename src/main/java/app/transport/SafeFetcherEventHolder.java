/*
 * Adapts SessionJsonCodec.newDataHolder to ValueDelegate, so invoke() hands back a fresh
 * EventHolder from that factory.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherEventHolder extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public EventHolder encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        EventHolder returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newDataHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
