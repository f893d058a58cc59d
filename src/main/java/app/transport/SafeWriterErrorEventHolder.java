/*
 * Adapts SessionJsonCodec.assignErrorField to KeyValueSink: accept casts the object to
 * ErrorEventHolder and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterErrorEventHolder extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((ErrorEventHolder)object, s, s2);
    }

    public void write(final ErrorEventHolder errorHolder, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignErrorField(errorHolder, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
