/*
 * Passes a SessionDescription and two strings to the session codec; the cast is inside the try, so
 * a wrong type is dropped.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterSessionDescription extends KeyValueSink
{
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignReasonField((SessionDescription)object, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
