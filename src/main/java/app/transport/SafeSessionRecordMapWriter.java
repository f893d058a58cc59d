package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeSessionRecordMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((SessionRecord)object, map);
    }

    public void write(final SessionRecord sessionRecord, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(sessionRecord, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
