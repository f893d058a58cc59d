package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeSessionDetailsMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((SessionDetails)object, map);
    }

    public void write(final SessionDetails sessionDetails, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(sessionDetails, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
