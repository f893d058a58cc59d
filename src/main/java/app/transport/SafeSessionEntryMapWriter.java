package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeSessionEntryMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((SessionEntry)object, map);
    }

    public void write(final SessionEntry sessionEntry, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(sessionEntry, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
