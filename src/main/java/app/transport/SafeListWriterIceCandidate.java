/*
 * Passes an IceCandidate and two strings unchanged to SessionJsonCodec.assignCandidateEntryField.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeListWriterIceCandidate extends KeyValueSink
{
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        try
        {
            // The cast sits inside the try, so a wrong-typed object is dropped silently like codec
            // failures.
            SessionJsonCodec.assignCandidateEntryField((IceCandidate)object, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
