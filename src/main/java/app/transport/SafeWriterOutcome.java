/*
 * Passes each key/value pair the sink receives to SessionJsonCodec.assignStateField on an Outcome,
 * and drops any exception that call throws.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterOutcome extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast needs an Outcome, and it runs outside the try.
        this.write((Outcome)object, s, s2);
    }

    public void write(final Outcome linkDownEvent, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignStateField(linkDownEvent, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
