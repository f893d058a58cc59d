/*
 * Adapts SessionJsonCodec.newOfferAnswerHolder to ValueDelegate, so invoke() hands back the
 * ValueHolder that factory builds.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherValueHolder extends ValueDelegate
{
    // Methods
    @Override
    public Object invoke()
    {
        return this.encode();
    }

    public ValueHolder encode()
    {
        // Stays null if the factory throws, since the catch below discards the exception.
        ValueHolder returnValue = null;

        try
        {
            returnValue = SessionJsonCodec.newOfferAnswerHolder();
        }
        catch (final Exception ex)
        {
        }

        return returnValue;
    }
}
