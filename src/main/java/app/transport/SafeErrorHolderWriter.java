package app.transport;

import app.network.KeyValueSink;

/**
 * The cast in accept runs outside the try, so a wrong type still throws; codec exceptions do not.
 */
final class SafeErrorHolderWriter extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        this.write((ErrorHolder)object, s, s2);
    }

    public void write(final ErrorHolder errorHolder, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.write(errorHolder, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
