/*
 * Hands out a SessionGroup built by SessionJsonCodec.newTerminalHolder each time invoke runs.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherSessionGroup extends ValueDelegate
{
    @Override
    public Object invoke()
    {
        SessionGroup returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newTerminalHolder();
        }
        catch (final Exception ex)
        {
        }
        // Null if the codec call threw, because the exception is dropped.
        return returnValue;
    }
}
