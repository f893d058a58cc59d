/*
 * Hands out a ParseResult built by SessionJsonCodec.newIceCandidateHolder each time invoke runs.
 */
package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherParseResult extends ValueDelegate
{
    @Override
    public Object invoke()
    {
        ParseResult returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newIceCandidateHolder();
        }
        catch (final Exception ex)
        {
        }
        // Null if the codec call threw, because the exception is dropped.
        return returnValue;
    }
}
