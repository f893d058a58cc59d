/*
 * Adapts SessionJsonCodec.assignCandidateWrapperField to KeyValueSink: accept casts the object to
 * Channel and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterChannel extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((Channel)object, s, s2);
    }

    public void write(final Channel linkCandidateEvent, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignCandidateWrapperField(linkCandidateEvent, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
