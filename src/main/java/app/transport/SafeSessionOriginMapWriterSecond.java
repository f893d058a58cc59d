package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeSessionOriginMapWriterSecond extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((SessionOrigin)object, map);
    }

    public void write(final SessionOrigin sessionOrigin, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(sessionOrigin, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
