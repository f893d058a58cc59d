/*
 * Hands out an OfferMessage built by SessionJsonCodec.newDescriptionHolder each time invoke runs.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherOfferMessage extends ValueDelegate
{
    @Override
    public Object invoke()
    {
        OfferMessage returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newDescriptionHolder();
        }
        catch (final Exception ex)
        {
        }
        // Stays null when the codec call throws, since nothing is rethrown.
        return returnValue;
    }
}
