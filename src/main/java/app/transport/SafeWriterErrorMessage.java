/*
 * Adapts SessionJsonCodec.assignCandidateSetField to KeyValueSink: accept casts the object to
 * ErrorMessage and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterErrorMessage extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((ErrorMessage)object, s, s2);
    }

    public void write(final ErrorMessage candidateSetHolder, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignCandidateSetField(candidateSetHolder, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
