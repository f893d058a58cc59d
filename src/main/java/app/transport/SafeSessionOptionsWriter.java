package app.transport;

import app.network.KeyValueSink;

/**
 * Any exception from the codec is caught, so write never throws; a wrong-typed argument still
 * throws ClassCastException in accept.
 */
final class SafeSessionOptionsWriter extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        this.write((SessionOptions)object, s, s2);
    }

    public void write(final SessionOptions sessionOptions, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.write(sessionOptions, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
