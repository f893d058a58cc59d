/*
 * Adapts SessionJsonCodec.assignDataField to KeyValueSink: accept casts the object to EventHolder
 * and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterEventHolder extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((EventHolder)object, s, s2);
    }

    public void write(final EventHolder dataHolder, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignDataField(dataHolder, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
