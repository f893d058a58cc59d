/*
 * Passes a SessionGroup and two strings to the session codec; the cast sits inside the try, so any
 * exception is dropped.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterSessionGroup extends KeyValueSink
{
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignTerminalField((SessionGroup)object, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
