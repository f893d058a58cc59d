package app.transport;

import app.network.KeyValueSink;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeSessionRecordWriter extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        this.write((SessionRecord)object, s, s2);
    }

    public void write(final SessionRecord sessionRecord, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.write(sessionRecord, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
