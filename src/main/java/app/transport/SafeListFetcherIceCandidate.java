package app.transport;

import app.network.ValueDelegate;

final class SafeListFetcherIceCandidate extends ValueDelegate
{
    @Override
    public Object encodeContent()
    {
        IceCandidate returnValue = null;
        try
        {
            returnValue = SessionJsonCodec.newCandidateModeHolder();
        }
        catch (final Exception ex)
        {
        }
        return returnValue;
    }
}
