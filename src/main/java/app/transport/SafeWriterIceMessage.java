/*
 * Adapts SessionJsonCodec.assignCandidateListField to KeyValueSink: accept casts the object to
 * IceMessage and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterIceMessage extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((IceMessage)object, s, s2);
    }

    public void write(final IceMessage candidateListHolder, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignCandidateListField(candidateListHolder, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
