package app.transport;

import app.network.KeyValueSink;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeDataHolderWriter extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        this.write((DataHolder)object, s, s2);
    }

    public void write(final DataHolder dataHolder, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.write(dataHolder, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
