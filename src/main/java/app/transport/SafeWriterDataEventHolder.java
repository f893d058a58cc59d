/*
 * Adapts SessionJsonCodec.assignAnswerField to KeyValueSink: accept casts the object to
 * DataEventHolder and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterDataEventHolder extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((DataEventHolder)object, s, s2);
    }

    public void write(final DataEventHolder sessionRecord, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignAnswerField(sessionRecord, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
