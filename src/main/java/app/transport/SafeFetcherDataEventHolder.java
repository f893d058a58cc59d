/*
 * Hands out a DataEventHolder built by SessionJsonCodec.newAnswerHolder each time invoke runs.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherDataEventHolder extends ValueDelegate
{
    @Override
    public Object invoke()
    {
        DataEventHolder returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newAnswerHolder();
        }
        catch (final Exception ex)
        {
        }
        // Null if the codec call threw, because the exception is dropped.
        return returnValue;
    }
}
