package app.transport;

import app.network.ValueDelegate;

final class SafeFetcherDataEventHolder extends ValueDelegate
{
    @Override
    public Object encodeContent()
    {
        DataEventHolder returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newAnswerHolder();
        }
        catch (final Exception ex)
        {
        }
        return returnValue;
    }
}
